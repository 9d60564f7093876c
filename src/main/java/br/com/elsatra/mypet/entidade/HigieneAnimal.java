/*
 * Holds one hygiene record of an animal as an immutable Parcelable value. It is made of ints, two
 * longs, a double cost and two nullable strings. Unlike the other records, its constructor checks
 * no argument for null. A second constructor fills default values selected by a bit mask.
 * writeToParcel and CREATOR share one field order, and equals and hashCode both treat the cost
 * bit-wise so they stay consistent.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class HigieneAnimal implements Parcelable {
	public final int id;
	public final int codAnimal;
	public final int codEstabelecimento;
	public final long data;
	public final long proxData;
	public final int local;
	public final String nomeLocal;
	public final double valor;
	public final String observacao;
	public final int tipo;

	public static final Parcelable.Creator<HigieneAnimal> CREATOR =
		new Parcelable.Creator<HigieneAnimal>() {
			public HigieneAnimal createFromParcel(Parcel in) {
				if (in == null) {
					Intrinsics.checkNotNullParameter(in, "in");

					throw null;
				}

				// Order mirrors writeToParcel: three ints, two longs, an int, a string, a double,
				// a string, an int.
				return new HigieneAnimal(
					in.readInt(),
					in.readInt(),
					in.readInt(),
					in.readLong(),
					in.readLong(),
					in.readInt(),
					in.readString(),
					in.readDouble(),
					in.readString(),
					in.readInt());
			}

			public HigieneAnimal[] newArray(int size) {
				return new HigieneAnimal[size];
			}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public HigieneAnimal(
		final int id,
		final int codAnimal,
		final int codEstabelecimento,
		final long data,
		final long proxData,
		final int local,
		final String nomeLocal,
		final double valor,
		final String observacao,
		final int tipo) {
		// Every argument is stored as given, and null values for nomeLocal and observacao are
		// kept.
		super();
		this.id = id;
		this.codAnimal = codAnimal;
		this.codEstabelecimento = codEstabelecimento;
		this.data = data;
		this.proxData = proxData;
		this.local = local;
		this.nomeLocal = nomeLocal;
		this.valor = valor;
		this.observacao = observacao;
		this.tipo = tipo;
    }

	// Default-values constructor: bit 0 of defaultsMask sets id to -1; nomeLocal is always left null
	public HigieneAnimal(
		final int id,
		final int codAnimal,
		final int codEstabelecimento,
		final long data,
		final long proxData,
		final int local,
		final String nomeLocal,
		final double valor,
		final String observacao,
		final int tipo,
		final int defaultsMask) {
		// For example, id 7 becomes -1 with mask 1 and stays 7 with mask 0; higher mask bits
		// change nothing.
		this((defaultsMask & 1) != 0 ? -1 : id, codAnimal, codEstabelecimento, data, proxData, local, null, valor,
			observacao, tipo);
	}

	/**
	 * Strings may be null here because Parcel.writeString accepts null and readString returns it.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel == null) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			
			throw null;
		}

		parcel.writeInt(id);
		parcel.writeInt(codAnimal);
		parcel.writeInt(codEstabelecimento);
		parcel.writeLong(data);
		parcel.writeLong(proxData);
		parcel.writeInt(local);
		parcel.writeString(nomeLocal);
		parcel.writeDouble(valor);
		parcel.writeString(observacao);
		parcel.writeInt(tipo);
	}

	@Override
	public boolean equals(Object obj) {
		if (this != obj)
			if (obj instanceof HigieneAnimal) {
				HigieneAnimal that = (HigieneAnimal) obj;

				// The cost is compared with Double.compare, so NaN equals NaN and 0.0 differs from
				// -0.0. This is the same distinction doubleToLongBits makes in hashCode.
				return	this.id == that.id &&
						this.codAnimal == that.codAnimal &&
						this.codEstabelecimento == that.codEstabelecimento &&
						this.data == that.data &&
						this.proxData == that.proxData &&
						this.local == that.local &&
						Intrinsics.areEqual(nomeLocal, that.nomeLocal) &&
						Double.compare(valor, that.valor) == 0 &&
						Intrinsics.areEqual(observacao, that.observacao) &&
						tipo == that.tipo;
			} else
				return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id;
		result = result * 31 + codAnimal;
		result = result * 31 + codEstabelecimento;
		result = result * 31 + (int) (data ^ data >>> 32);
		result = result * 31 + (int) (proxData ^ proxData >>> 32);
		result = result * 31 + local;
		result = result * 31 + (nomeLocal != null ? nomeLocal.hashCode() : 0);
		// Folds the double's raw bits like a long, so 0.0 and -0.0 hash differently, in step with
		// equals.
		long valorBits = Double.doubleToLongBits(valor);
		result = result * 31 + (int) (valorBits ^ valorBits >>> 32);
		result = result * 31 + (observacao != null ? observacao.hashCode() : 0);
		result = result * 31 + tipo;
		return result;
	}

	@Override
	public String toString() {
		// Labels use column-style names rather than the field names.
		return "HigieneAnimal(_id=" + id +
				", cod_animal=" + codAnimal +
				", cod_estabelecimento=" + codEstabelecimento +
				", data=" + data +
				", prox_data=" + proxData +
				", local=" + local +
				", nome_local=" + nomeLocal +
				", valor=" + valor +
				", observacao=" + observacao +
				", tipo=" + tipo + ")";
	}
}
