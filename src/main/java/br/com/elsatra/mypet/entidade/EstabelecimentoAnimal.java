/*
 * Holds one establishment as an immutable Parcelable value: an int id and type, plus a name and
 * contact details. Only the name is required; phone, address and email may be null. writeToParcel
 * and CREATOR share the order of two ints followed by four strings. equals, hashCode and toString
 * cover all six fields.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class EstabelecimentoAnimal implements Parcelable {
	public final int id;
	public final int tipo;
	public final String nome;
	public final String telefone;
	public final String endereco;
	public final String email;

	public static final Parcelable.Creator<EstabelecimentoAnimal> CREATOR =
		new Parcelable.Creator<EstabelecimentoAnimal>() {
			// A null parcel throws in the Kotlin check. Otherwise the arguments are read left to
			// right in Java evaluation order, matching the writer.
			public EstabelecimentoAnimal createFromParcel(Parcel in) {
				if (in == null) {
					Intrinsics.checkNotNullParameter(in, "in");

					throw null;
				}

				return new EstabelecimentoAnimal(
					in.readInt(),
					in.readInt(),
					in.readString(),
					in.readString(),
					in.readString(),
					in.readString()
				);
			}

			public EstabelecimentoAnimal[] newArray(int size) {
				return new EstabelecimentoAnimal[size];
			}
        };

	@Override
	public int describeContents() {
		return 0;
	}

	public EstabelecimentoAnimal(
		final int id,
		final int tipo,
		final String nome,
		final String telefone,
		final String endereco,
		final String email) {
		super();

		// A null name throws before any field is assigned.
		if (nome == null) {
			Intrinsics.checkNotNullParameter(nome, "nome");
			
			throw null;
		}
		
		this.id = id;
		this.tipo = tipo;
		this.nome = nome;
		this.telefone = telefone;
		this.endereco = endereco;
		this.email = email;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel == null) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			
			throw null;
		}

		parcel.writeInt(id);
		parcel.writeInt(tipo);
		parcel.writeString(nome);
		parcel.writeString(telefone);
		parcel.writeString(endereco);
		parcel.writeString(email);
	}

	@Override
	public boolean equals(Object obj) {
		// Identity gives true and a non-EstabelecimentoAnimal gives false. Otherwise all six
		// fields must match, with strings compared null-safely.
		if (this != obj)
			if (obj instanceof EstabelecimentoAnimal) {
				EstabelecimentoAnimal that = (EstabelecimentoAnimal) obj;

				return this.id == that.id &&
					this.tipo == that.tipo &&
					Intrinsics.areEqual(this.nome, that.nome) &&
					Intrinsics.areEqual(this.telefone, that.telefone) &&
					Intrinsics.areEqual(this.endereco, that.endereco) &&
					Intrinsics.areEqual(this.email, that.email);
			} else
				return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Starts directly from id, since an int needs no folding, then chains result*31+field. For
		// example, id 2 and tipo 1 give 63 before the strings are added.
		int result = id;
		result = result * 31 + tipo;
		result = result * 31 + (nome != null ? nome.hashCode() : 0);
		result = result * 31 + (telefone != null ? telefone.hashCode() : 0);
		result = result * 31 + (endereco != null ? endereco.hashCode() : 0);
		result = result * 31 + (email != null ? email.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// The label prints the id as _id, which differs from the field name.
		return "EstabelecimentoAnimal(_id=" + id +
				", tipo=" + tipo +
				", nome=" + nome +
				", telefone=" + telefone +
				", endereco=" + endereco +
				", email=" + email + ")";
	}
}
