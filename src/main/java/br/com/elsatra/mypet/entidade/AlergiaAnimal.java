/*
 * Holds one allergy record of an animal as an immutable value that can cross Android component
 * boundaries as a Parcelable. The constructor rejects a null description, diagnosis date or
 * symptoms, while measures and notes may be null. writeToParcel and CREATOR must move the eight
 * fields in one shared order. equals, hashCode and toString all cover the same eight fields.
 * PROJECTION is a SQLite column list for reading these records.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AlergiaAnimal implements Parcelable {
	public final long cod;
	public final long codAnimal;
	public final String descricao;
	public final String dataDiagnostico;
	public final int causa;
	public final String sintomas;
	public final String medidas;
	public final String observacao;

	/**
	 * Reads in exactly the order writeToParcel writes: two longs, two strings, an int, then three
	 * strings. Java evaluates constructor arguments left to right, which keeps the reads in that
	 * order. Reordering one side alone shifts every later field.
	 */
	public static final Parcelable.Creator<AlergiaAnimal> CREATOR =
		new Parcelable.Creator<AlergiaAnimal>() {
			public AlergiaAnimal createFromParcel(Parcel in) {
				// A null parcel throws inside the Kotlin check; throw null is only a fallback that
				// also throws.
				if (in == null) {
					Intrinsics.checkNotNullParameter(in, "in");

					throw null;
				}

				return new AlergiaAnimal(
					in.readLong(),
					in.readLong(),
					in.readString(),
					in.readString(),
					in.readInt(),
					in.readString(),
					in.readString(),
					in.readString()
				);
			}

			public AlergiaAnimal[] newArray(int size) {
				return new AlergiaAnimal[size];
			}
		};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The diagnosis date comes back as day/month/year text through strftime, under the alias
	 * as_data_diagnostico_alergia. A cursor reader must therefore look it up by that alias, not by
	 * the raw column name.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"cod_animal",
		"descricao_alergia",
		"strftime('%d/%m/%Y',data_diagnostico_alergia) AS as_data_diagnostico_alergia",
		"causa_alergia",
		"sintomas_alergia",
		"medidas_tomadas_alergia",
		"observacao_alergia"
	};

	public AlergiaAnimal(
		final long cod,
		final long codAnimal,
		final String descricao,
		final String data_diagnostico,
		final int causa,
		final String sintomas,
		final String medidas,
		final String observacao) {
		super();

		// Each required string is checked before any field is assigned, so a null leaves no partly
		// built object.
		if (descricao == null) {
			Intrinsics.checkNotNullParameter(descricao, "descricao");

			throw null;
		}
		if (data_diagnostico == null) {
			Intrinsics.checkNotNullParameter(data_diagnostico, "dataDiagnostico");

			throw null;
		}
		if (sintomas == null) {
			Intrinsics.checkNotNullParameter(sintomas, "sintomas");

			throw null;
		}
		
		this.cod = cod;
		this.codAnimal = codAnimal;
		this.descricao = descricao;
		this.dataDiagnostico = data_diagnostico;
		this.causa = causa;
		this.sintomas = sintomas;
		this.medidas = medidas;
		this.observacao = observacao;
	}

	/**
	 * Nullable strings are written as they are, since Parcel.writeString accepts null and
	 * readString gives it back; flags is not used.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel == null) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");

			throw null;
		}
		
		parcel.writeLong(cod);
		parcel.writeLong(codAnimal);
		parcel.writeString(descricao);
		parcel.writeString(dataDiagnostico);
		parcel.writeInt(causa);
		parcel.writeString(sintomas);
		parcel.writeString(medidas);
		parcel.writeString(observacao);
	}
	
	@Override
	public boolean equals(Object obj) {
		// The same instance is equal and any other type, null included, is unequal. Otherwise
		// every field must match, with strings compared null-safely by Intrinsics.areEqual.
		if (this != obj)
			if (obj instanceof AlergiaAnimal) {
				AlergiaAnimal that = (AlergiaAnimal) obj;
				
				return	this.cod == that.cod &&
						this.codAnimal == that.codAnimal &&
						Intrinsics.areEqual(descricao, that.descricao) &&
						Intrinsics.areEqual(dataDiagnostico, that.dataDiagnostico) &&
						causa == that.causa &&
						Intrinsics.areEqual(sintomas, that.sintomas) &&
						Intrinsics.areEqual(medidas, that.medidas) &&
						Intrinsics.areEqual(observacao, that.observacao);
			} else
				return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		// Each long is folded by xoring its high and low halves, then the fields chain as
		// result*31+next. For example, cod 1 and codAnimal 2 give 1*31+2 = 33 before the strings
		// are added; null strings add 0.
		int result = (int) (cod ^ cod >>> 32);
		result = result * 31 + (int) (codAnimal ^ codAnimal >>> 32);
		result = result * 31 + (descricao != null ? descricao.hashCode() : 0);
		result = result * 31 + (dataDiagnostico != null ? dataDiagnostico.hashCode() : 0);
		result = result * 31 + causa;
		result = result * 31 + (sintomas != null ? sintomas.hashCode() : 0);
		result = result * 31 + (medidas != null ? medidas.hashCode() : 0);
		result = result * 31 + (observacao != null ? observacao.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "AlergiaAnimal(cod=" + cod +
				", codAnimal=" + codAnimal +
				", descricao=" + descricao +
				", dataDiagnostico=" + dataDiagnostico +
				", causa=" + causa +
				", sintomas=" + sintomas +
				", medidas=" + medidas +
				", observacao=" + observacao + ")";
	}
}
