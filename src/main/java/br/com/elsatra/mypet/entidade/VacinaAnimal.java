/*
 * Holds one vaccination record for an animal as an immutable value that Android can pass between
 * components through a Parcel. writeToParcel and CREATOR.createFromParcel must agree on field
 * order. The nullable codVacina goes first as a presence flag plus value, then codAnimal, the two
 * names and the two long dates. equals, hashCode and toString cover all six fields, so a record
 * read back from its own parcel compares equal to it.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class VacinaAnimal
		implements Parcelable {

	public static final Parcelable.Creator<VacinaAnimal> CREATOR = new Parcelable.Creator<VacinaAnimal>() {

		public VacinaAnimal createFromParcel(Parcel in) {
			if (in != null) {
				// Arguments are evaluated left to right, which matches the write order. The flag
				// int decides whether a second int is read, so a null codVacina takes one int in
				// the stream and a present one takes two.
				return new VacinaAnimal(in.readInt() != 0 ? in.readInt() : null, in.readInt(), in.readString(), in.readString(), in.readLong(), in.readLong());
			} else {
				Intrinsics.checkNotNullParameter(in, "in");
				throw null;
			}
		}

		public VacinaAnimal[] newArray(int size) {
			return new VacinaAnimal[size];
		}
	};

	public final Integer codVacina;
	public final int codAnimal;
	public final String nomeAnimal;
	public final String nomeVacina;
	public final long dataVacinacao;
	public final long dataRevacinacao;

	public VacinaAnimal(Integer codVacina, int codAnimal, String nomeAnimal, String nomeVacina, long dataVacinacao, long dataRevacinacao) {
		// nomeVacina is the only reference checked, and codVacina and nomeAnimal may be null. A
		// null nomeVacina makes Intrinsics.checkNotNullParameter throw, so no instance is built.
		if (nomeVacina == null) {
			Intrinsics.checkNotNullParameter(nomeVacina, "nomeVacina");
			throw null;
		}
		this.codVacina = codVacina;
		this.codAnimal = codAnimal;
		this.nomeAnimal = nomeAnimal;
		this.nomeVacina = nomeVacina;
		this.dataVacinacao = dataVacinacao;
		this.dataRevacinacao = dataRevacinacao;
	}

	// Bit 1 of defaultMask leaves codVacina null; nomeAnimal is always left null.
	public VacinaAnimal(Integer codVacina, int codAnimal, String nomeAnimal, String nomeVacina, long dataVacinacao, long dataRevacinacao, int defaultMask) {
		this((defaultMask & 1) != 0 ? null : codVacina, codAnimal, null, nomeVacina, dataVacinacao, dataRevacinacao);
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel != null) {
			Integer num = this.codVacina;
			int intValue;
			// A present codVacina writes 1 and then its value. A null one writes just 0, which the
			// reader treats as absent without reading further.
			if (num != null) {
				parcel.writeInt(1);
				intValue = num.intValue();
			} else {
				intValue = 0;
			}
			parcel.writeInt(intValue);
			parcel.writeInt(this.codAnimal);
			parcel.writeString(this.nomeAnimal);
			parcel.writeString(this.nomeVacina);
			parcel.writeLong(this.dataVacinacao);
			parcel.writeLong(this.dataRevacinacao);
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
			if (o instanceof VacinaAnimal) {
				VacinaAnimal vacinaAnimal = (VacinaAnimal) o;
				return Intrinsics.areEqual(this.codVacina, vacinaAnimal.codVacina) && this.codAnimal == vacinaAnimal.codAnimal && Intrinsics.areEqual(this.nomeAnimal, vacinaAnimal.nomeAnimal) && Intrinsics.areEqual(this.nomeVacina, vacinaAnimal.nomeVacina) && this.dataVacinacao == vacinaAnimal.dataVacinacao && this.dataRevacinacao == vacinaAnimal.dataRevacinacao;
			}
			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		int result = this.codVacina != null ? this.codVacina.hashCode() : 0;
		result = result * 31 + this.codAnimal;
		result = result * 31 + (this.nomeAnimal != null ? this.nomeAnimal.hashCode() : 0);
		result = result * 31 + (this.nomeVacina != null ? this.nomeVacina.hashCode() : 0);
		// Each long is folded to an int by XOR of its high and low halves, so a date of 1 adds 1.
		// With codVacina null and codAnimal 5, the first two steps give 0*31+5 = 5.
		result = result * 31 + (int) (this.dataVacinacao ^ (this.dataVacinacao >>> 32));
		result = result * 31 + (int) (this.dataRevacinacao ^ (this.dataRevacinacao >>> 32));
		return result;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("VacinaAnimal(codVacina=");
		sb.append(this.codVacina);
		sb.append(", codAnimal=");
		sb.append(this.codAnimal);
		sb.append(", nomeAnimal=");
		sb.append(this.nomeAnimal);
		sb.append(", nomeVacina=");
		sb.append(this.nomeVacina);
		sb.append(", dataVacinacao=");
		sb.append(this.dataVacinacao);
		sb.append(", dataRevacinacao=");
		sb.append(this.dataRevacinacao);
		sb.append(")");
		return sb.toString();
	}
}
