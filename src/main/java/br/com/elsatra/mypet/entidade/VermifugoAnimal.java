/*
 * Holds one deworming record for an animal as an immutable Parcelable value whose last field is a
 * nullable type code. The static copy builds a new instance field by field, using each bit of a
 * mask to choose between the given instance and the arguments. It goes through the same
 * constructor, so the non-null name rule holds for copies too. Parcel writing and reading must
 * keep the same order: long code, int animal, two strings, two long dates, then the flag-and-value
 * pair for the type.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class VermifugoAnimal
		implements Parcelable {

	public static final Parcelable.Creator<VermifugoAnimal> CREATOR = new Parcelable.Creator<VermifugoAnimal>() {

		public VermifugoAnimal createFromParcel(Parcel in) {
			if (in != null) {
				// The optional type is read last because writeToParcel writes it last. A flag of 0
				// stops the read there and yields null.
				return new VermifugoAnimal(in.readLong(), in.readInt(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readInt() != 0 ? in.readInt() : null);
			} else {
				Intrinsics.checkNotNullParameter(in, "in");
				throw null;
			}
		}

		public VermifugoAnimal[] newArray(int size) {
			return new VermifugoAnimal[size];
		}
	};

	public final long codVermifugo;
	public final int codAnimal;
	public final String nomeAnimal;
	public final String nomeVermifugo;
	public final long dataVermifugo;
	public final long proxDataVermifugo;
	public final Integer tipoVermifugoAnimal;

	public VermifugoAnimal(long codVermifugo, int codAnimal, String nomeAnimal, String nomeVermifugo, long dataVermifugo, long proxDataVermifugo, Integer tipoVermifugoAnimal) {
		// Only nomeVermifugo is required. nomeAnimal and tipoVermifugoAnimal may be null, and
		// codVermifugo has no range check.
		if (nomeVermifugo == null) {
			Intrinsics.checkNotNullParameter(nomeVermifugo, "nomeVermifugo");
			throw null;
		}
		this.codVermifugo = codVermifugo;
		this.codAnimal = codAnimal;
		this.nomeAnimal = nomeAnimal;
		this.nomeVermifugo = nomeVermifugo;
		this.dataVermifugo = dataVermifugo;
		this.proxDataVermifugo = proxDataVermifugo;
		this.tipoVermifugoAnimal = tipoVermifugoAnimal;
	}

	// Each set bit of mask keeps the value of the given instance; a clear bit takes the argument.
	public static VermifugoAnimal copy(VermifugoAnimal vermifugoAnimal, long codVermifugo, int codAnimal, String nomeAnimal, String nomeVermifugo, long dataVermifugo, long proxDataVermifugo, Integer tipoVermifugoAnimal, int mask) {
		// For example, mask 65 (bits 1 and 64) keeps the instance's codVermifugo and
		// tipoVermifugoAnimal and takes the other five fields from the arguments. Mask 127 keeps
		// all seven fields and mask 0 keeps none.
		long cod = (mask & 1) != 0 ? vermifugoAnimal.codVermifugo : codVermifugo;
		int animal = (mask & 2) != 0 ? vermifugoAnimal.codAnimal : codAnimal;
		String nome = (mask & 4) != 0 ? vermifugoAnimal.nomeAnimal : nomeAnimal;
		String vermifugo = (mask & 8) != 0 ? vermifugoAnimal.nomeVermifugo : nomeVermifugo;
		long data = (mask & 16) != 0 ? vermifugoAnimal.dataVermifugo : dataVermifugo;
		long proxData = (mask & 32) != 0 ? vermifugoAnimal.proxDataVermifugo : proxDataVermifugo;
		Integer tipo = (mask & 64) != 0 ? vermifugoAnimal.tipoVermifugoAnimal : tipoVermifugoAnimal;
		// vermifugo can only be null when bit 8 is clear and the nomeVermifugo argument is null,
		// because the constructor never lets an instance hold a null name. That case reaches the
		// null check below, which throws.
		if (vermifugo != null) {
			return new VermifugoAnimal(cod, animal, nome, vermifugo, data, proxData, tipo);
		}
		Intrinsics.checkNotNullParameter(nomeVermifugo, "nomeVermifugo");
		throw null;
	}

	// Bit 1 of defaultMask sets codVermifugo to -1, bit 64 leaves tipoVermifugoAnimal null; nomeAnimal is always left null.
	public VermifugoAnimal(long codVermifugo, int codAnimal, String nomeAnimal, String nomeVermifugo, long dataVermifugo, long proxDataVermifugo, Integer tipoVermifugoAnimal, int defaultMask) {
		this((defaultMask & 1) != 0 ? -1L : codVermifugo, codAnimal, null, nomeVermifugo, dataVermifugo, proxDataVermifugo, (defaultMask & 64) != 0 ? null : tipoVermifugoAnimal);
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel != null) {
			parcel.writeLong(this.codVermifugo);
			parcel.writeInt(this.codAnimal);
			parcel.writeString(this.nomeAnimal);
			parcel.writeString(this.nomeVermifugo);
			parcel.writeLong(this.dataVermifugo);
			parcel.writeLong(this.proxDataVermifugo);
			Integer num = this.tipoVermifugoAnimal;
			int intValue;
			// A present type writes 1 and then its value, and a null one writes a single 0,
			// matching the conditional read in createFromParcel.
			if (num != null) {
				parcel.writeInt(1);
				intValue = num.intValue();
			} else {
				intValue = 0;
			}
			parcel.writeInt(intValue);
			return;
		}
		Intrinsics.checkNotNullParameter(parcel, "parcel");
		throw null;
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof VermifugoAnimal) {
				VermifugoAnimal vermifugoAnimal = (VermifugoAnimal) o;
				// Primitive fields compare with ==. Reference fields compare through
				// Intrinsics.areEqual, so two nulls count as equal.
				return this.codVermifugo == vermifugoAnimal.codVermifugo && this.codAnimal == vermifugoAnimal.codAnimal && Intrinsics.areEqual(this.nomeAnimal, vermifugoAnimal.nomeAnimal) && Intrinsics.areEqual(this.nomeVermifugo, vermifugoAnimal.nomeVermifugo) && this.dataVermifugo == vermifugoAnimal.dataVermifugo && this.proxDataVermifugo == vermifugoAnimal.proxDataVermifugo && Intrinsics.areEqual(this.tipoVermifugoAnimal, vermifugoAnimal.tipoVermifugoAnimal);
			}
			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		int result = (int) (this.codVermifugo ^ (this.codVermifugo >>> 32));
		result = result * 31 + this.codAnimal;
		result = result * 31 + (this.nomeAnimal != null ? this.nomeAnimal.hashCode() : 0);
		result = result * 31 + (this.nomeVermifugo != null ? this.nomeVermifugo.hashCode() : 0);
		result = result * 31 + (int) (this.dataVermifugo ^ (this.dataVermifugo >>> 32));
		result = result * 31 + (int) (this.proxDataVermifugo ^ (this.proxDataVermifugo >>> 32));
		// A null tipoVermifugoAnimal adds 0, the same as an Integer holding 0, so the two hash
		// alike even though equals tells them apart.
		result = result * 31 + (this.tipoVermifugoAnimal != null ? this.tipoVermifugoAnimal.hashCode() : 0);
		return result;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("VermifugoAnimal(codVermifugo=");
		sb.append(this.codVermifugo);
		sb.append(", codAnimal=");
		sb.append(this.codAnimal);
		sb.append(", nomeAnimal=");
		sb.append(this.nomeAnimal);
		sb.append(", nomeVermifugo=");
		sb.append(this.nomeVermifugo);
		sb.append(", dataVermifugo=");
		sb.append(this.dataVermifugo);
		sb.append(", proxDataVermifugo=");
		sb.append(this.proxDataVermifugo);
		sb.append(", tipoVermifugoAnimal=");
		sb.append(this.tipoVermifugoAnimal);
		sb.append(")");
		return sb.toString();
	}
}
