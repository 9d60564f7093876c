/*
 * Holds one abnormal-event record of an animal as an immutable Parcelable value. The constructor
 * requires the event text and the date; time, measures and notes may be null. The parcel writer
 * and CREATOR share one field order. equals, hashCode and toString cover all eight fields.
 * PROJECTION lists SQLite column expressions that return the date and time already formatted.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AnormalidadeAnimal implements Parcelable {
	public final long cod;
	public final long codAnimal;
	public final String evento;
	public final int categoria;
	public final String data;
	public final String hora;
	public final String medidas;
	public final String observacao;

	public static final Parcelable.Creator<AnormalidadeAnimal> CREATOR =
		new Parcelable.Creator<AnormalidadeAnimal>() {
			// Order must mirror writeToParcel: two longs, a string, an int, then four strings.
			public AnormalidadeAnimal createFromParcel(Parcel in) {
				// A null parcel throws in the Kotlin check before any read happens.
				if (in == null) {
					Intrinsics.checkNotNullParameter(in, "in");

					throw null;
				}

				return new AnormalidadeAnimal(
					in.readLong(),
					in.readLong(),
					in.readString(),
					in.readInt(),
					in.readString(),
					in.readString(),
					in.readString(),
					in.readString()
				);
			}

			public AnormalidadeAnimal[] newArray(int size) {
				return new AnormalidadeAnimal[size];
			}
		};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The time column comes last here but is the sixth constructor argument, so cursor values must
	 * be mapped by column, not by position. Dates come back as day/month/year and times as
	 * hours:minutes; for example, a stored 14:05:30 reads as 14:05.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"cod_animal",
		"evento_anormalidade",
		"categoria_anormalidade",
		"strftime('%d/%m/%Y',data_anormalidade) AS data_hora_anormalidade_formatada",
		"medidas_tomadas_anormalidade",
		"observacao_anormalidade",
		"strftime('%H:%M', hora_anormalidade) AS hora_anormalidade_formatada"
	};

	public AnormalidadeAnimal(
		final long cod,
		final long codAnimal,
		final String evento,
		final int categoria,
		final String data_anormalidade,
		final String hora,
		final String medidas,
		final String observacao) {
		super();

		// Only evento and the date are checked; a null in either throws before any field is set.
		if (evento == null) {
			Intrinsics.checkNotNullParameter(evento, "evento");
			
			throw null;
		}
		if (data_anormalidade == null) {
			Intrinsics.checkNotNullParameter(data_anormalidade, "data");
			
			throw null;
		}
		
		this.cod = cod;
		this.codAnimal = codAnimal;
		this.evento = evento;
		this.categoria = categoria;
		this.data = data_anormalidade;
		this.hora = hora;
		this.medidas = medidas;
		this.observacao = observacao;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel == null) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			
			throw null;
		}
		
		parcel.writeLong(cod);
		parcel.writeLong(codAnimal);
		parcel.writeString(evento);
		parcel.writeInt(categoria);
		parcel.writeString(data);
		parcel.writeString(hora);
		parcel.writeString(medidas);
		parcel.writeString(observacao);
	}
	
	@Override
	public boolean equals(Object obj) {
		// The same instance is equal and other types are unequal. Otherwise all fields compare,
		// and Intrinsics.areEqual treats two nulls as equal.
		if (this != obj)
			if (obj instanceof AnormalidadeAnimal) {
				AnormalidadeAnimal that = (AnormalidadeAnimal) obj;
				
				return	this.cod == that.cod &&
						this.codAnimal == that.codAnimal &&
						Intrinsics.areEqual(evento, that.evento) &&
						categoria == that.categoria &&
						Intrinsics.areEqual(data, that.data) &&
						Intrinsics.areEqual(hora, that.hora) &&
						Intrinsics.areEqual(medidas, that.medidas) &&
						Intrinsics.areEqual(observacao, that.observacao);
			} else
				return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal records hash alike; null strings add 0.
		int result = (int) (cod ^ cod >>> 32);
		result = result * 31 + (int) (codAnimal ^ codAnimal >>> 32);
		result = result * 31 + (evento != null ? evento.hashCode() : 0);
		result = result * 31 + categoria;
		result = result * 31 + (data != null ? data.hashCode() : 0);
		result = result * 31 + (hora != null ? hora.hashCode() : 0);
		result = result * 31 + (medidas != null ? medidas.hashCode() : 0);
		result = result * 31 + (observacao != null ? observacao.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "AnormalidadeAnimal(cod=" + cod +
				", codAnimal=" + codAnimal +
				", evento=" + evento +
				", categoria=" + categoria +
				", data=" + data +
				", hora=" + hora +
				", medidas=" + medidas +
				", observacao=" + observacao + ")";
	}
}
