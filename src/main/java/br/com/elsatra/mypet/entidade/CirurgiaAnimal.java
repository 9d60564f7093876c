/*
 * Holds one surgery record of an animal as an immutable Parcelable value, including optional vet
 * and place ids, the cost, and the place and vet names. The type and the date must be non-null,
 * while the other references may be null. Nullable Long and Double fields travel in the parcel as
 * an int presence flag, followed by the value only when the flag is 1. CREATOR reads them back the
 * same way. equals, hashCode and toString span all twelve fields.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CirurgiaAnimal implements Parcelable {
	public final long cod;
	public final long codAnimal;
	public final Long codVeterinario;
	public final Long codEstabelecimento;
	public final String tipo;
	public final String data;
	public final Double valor;
	public final int complicacoes;
	public final String cuidados;
	public final String observacao;
	public final String nomeLocal;
	public final String nomeVeterinario;

	public static final Parcelable.Creator<CirurgiaAnimal> CREATOR =
		new Parcelable.Creator<CirurgiaAnimal>() {
			public CirurgiaAnimal createFromParcel(Parcel in) {
				if (in == null) {
					Intrinsics.checkNotNullParameter(in, "in");

					throw null;
				}

				// Each nullable field reads its flag first and reads the value only when the flag
				// is nonzero. For example, a null codVeterinario consumes a single int, so the
				// next read is codEstabelecimento's flag. Left-to-right argument evaluation keeps
				// every read in parcel order.
				return new CirurgiaAnimal(
					in.readLong(),
					in.readLong(),
					in.readInt() != 0
						? in.readLong()
						: null,
					in.readInt() != 0
						? in.readLong()
						: null,
					in.readString(),
					in.readString(),
					in.readInt() != 0
						? in.readDouble()
						: null,
					in.readInt(),
					in.readString(),
					in.readString(),
					in.readString(),
					in.readString()
				);
			}

			public CirurgiaAnimal[] newArray(int size) {
				return new CirurgiaAnimal[size];
			}
		};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The cirurgia_animal prefix ties _id and cod_estabelecimento to that table if the query reads
	 * other tables with the same column names. The place id comes back under the alias cod_local,
	 * and the date comes back as day/month/year text.
	 */
	public static final String[] PROJECTION = new String[] {
		"cirurgia_animal._id",
		"cod_animal",
		"cod_veterinario",
		"cirurgia_animal.cod_estabelecimento AS cod_local",
		"tipo_cirurgia",
		"strftime('%d/%m/%Y',data_cirurgia) AS data_cirurgia_formatada",
		"valor_cirurgia",
		"complicacoes_cirurgia",
		"cuidados_pos_cirurgia",
		"observacao_cirurgia",
		"nome_estabelecimento",
		"nome_veterinario"
	};

	public CirurgiaAnimal(
		final long cod,
		final long codAnimal,
		final Long codVeterinario,
		final Long codEstabelecimento,
		final String tipo,
		final String dataCirurgia,
		final Double valor,
		final int complicacoes,
		final String cuidados,
		final String observacao,
		final String nomeLocal,
		final String nomeVeterinario) {
		super();

		// Only tipo and the date are enforced; null ids, cost or names are accepted as given.
		if (tipo == null) {
			Intrinsics.checkNotNullParameter(tipo, "tipo");
			
			throw null;
		}
		if (dataCirurgia == null) {
			Intrinsics.checkNotNullParameter(dataCirurgia, "data");
			
			throw null;
		}
		
		this.cod = cod;
		this.codAnimal = codAnimal;
		this.codVeterinario = codVeterinario;
		this.codEstabelecimento = codEstabelecimento;
		this.tipo = tipo;
		this.data = dataCirurgia;
		this.valor = valor;
		this.complicacoes = complicacoes;
		this.cuidados = cuidados;
		this.observacao = observacao;
		this.nomeLocal = nomeLocal;
		this.nomeVeterinario = nomeVeterinario;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel == null) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");

			throw null;
		}

		parcel.writeLong(cod);
		parcel.writeLong(codAnimal);

		// Writes presence flag 1 and then the value, or flag 0 alone; CREATOR relies on this exact
		// pairing.
		if (codVeterinario != null) {
			parcel.writeInt(1);
			parcel.writeLong(codVeterinario);
		} else
			parcel.writeInt(0);

		if (codEstabelecimento != null) {
			parcel.writeInt(1);
			parcel.writeLong(codEstabelecimento);
		} else
			parcel.writeInt(0);

		parcel.writeString(tipo);
		parcel.writeString(data);

		// The cost uses the same flag scheme, with the value written as a double.
		if (valor != null) {
			parcel.writeInt(1);
			parcel.writeDouble(valor);
		} else
			parcel.writeInt(0);

		parcel.writeInt(complicacoes);
		parcel.writeString(cuidados);
		parcel.writeString(observacao);
		parcel.writeString(nomeLocal);
		parcel.writeString(nomeVeterinario);
	}

	@Override
	public boolean equals(Object obj) {
		if (this != obj)
			if (obj instanceof CirurgiaAnimal) {
				CirurgiaAnimal that = (CirurgiaAnimal) obj;

				// Boxed ids and cost compare by value through Intrinsics.areEqual, so two null
				// costs are equal. Double equality also treats NaN as equal to itself.
				return	this.cod == that.cod &&
						this.codAnimal == that.codAnimal &&
						Intrinsics.areEqual(codVeterinario, that.codVeterinario) &&
						Intrinsics.areEqual(codEstabelecimento, that.codEstabelecimento) &&
						Intrinsics.areEqual(tipo, that.tipo) &&
						Intrinsics.areEqual(data, that.data) &&
						Intrinsics.areEqual(valor, that.valor) &&
						complicacoes == that.complicacoes &&
						Intrinsics.areEqual(cuidados, that.cuidados) &&
						Intrinsics.areEqual(observacao, that.observacao) &&
						Intrinsics.areEqual(nomeLocal, that.nomeLocal) &&
						Intrinsics.areEqual(nomeVeterinario, that.nomeVeterinario);
			} else
				return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (int) (cod ^ cod >>> 32);
		result = result * 31 + (int) (codAnimal ^ codAnimal >>> 32);
		// Boxed fields use their own hashCode, matching the value comparison in equals; nulls add
		// 0.
		result = result * 31 + (codVeterinario != null ? codVeterinario.hashCode() : 0);
		result = result * 31 + (codEstabelecimento != null ? codEstabelecimento.hashCode() : 0);
		result = result * 31 + (tipo != null ? tipo.hashCode() : 0);
		result = result * 31 + (data != null ? data.hashCode() : 0);
		result = result * 31 + (valor != null ? valor.hashCode() : 0);
		result = result * 31 + complicacoes;
		result = result * 31 + (cuidados != null ? cuidados.hashCode() : 0);
		result = result * 31 + (observacao != null ? observacao.hashCode() : 0);
		result = result * 31 + (nomeLocal != null ? nomeLocal.hashCode() : 0);
		result = result * 31 + (nomeVeterinario != null ? nomeVeterinario.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "CirurgiaAnimal(cod=" + cod +
				", codAnimal=" + codAnimal +
				", codVeterinario=" + codVeterinario +
				", codEstabelecimento=" + codEstabelecimento +
				", tipo=" + tipo +
				", data=" + data +
				", valor=" + valor +
				", complicacoes=" + complicacoes +
				", cuidados=" + cuidados +
				", observacao=" + observacao +
				", nomeLocal=" + nomeLocal +
				", nomeVeterinario=" + nomeVeterinario + ")";
	}
}
