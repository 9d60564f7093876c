/*
 * Holds a veterinarian's contact data, with an optional establishment code and name, as an
 * immutable Parcelable value. PROJECTION lists seven column names in the same order as the
 * constructor parameters, so column i lines up with parameter i. writeToParcel and CREATOR share
 * one field order. codEstabelecimento is sent as a presence flag followed by its long only when
 * present.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class VeterinarioAnimal
		implements Parcelable {

	public static final Parcelable.Creator<VeterinarioAnimal> CREATOR = new Parcelable.Creator<VeterinarioAnimal>() {

		public VeterinarioAnimal createFromParcel(Parcel in) {
			if (in != null) {
				// A nonzero flag makes the reader take a long and box it with Long.valueOf. A zero
				// flag leaves codEstabelecimento null and moves straight on to the five strings.
				return new VeterinarioAnimal(in.readLong(), in.readInt() != 0 ? Long.valueOf(in.readLong()) : null, in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
			} else {
				Intrinsics.checkNotNullParameter(in, "in");
				throw null;
			}
		}

		public VeterinarioAnimal[] newArray(int size) {
			return new VeterinarioAnimal[size];
		}
	};

	/**
	 * Only the first entry is qualified with a table name; the other six are bare column names.
	 */
	public static final String[] PROJECTION = {"veterinario_animal._id", "cod_estabelecimento", "nome_veterinario", "telefone_veterinario", "crmv_veterinario", "email_veterinario", "nome_estabelecimento"};
	public final long cod;
	public final Long codEstabelecimento;
	public final String nome;
	public final String telefone;
	public final String crmv;
	public final String email;
	public final String nomeEstabelecimento;

	public VeterinarioAnimal(long cod, Long codEstabelecimento, String nome, String telefone, String crmv, String email, String nomeEstabelecimento) {
		// nome is the only required field, and telefone, crmv, email and both establishment fields
		// may be null. A null nome throws before any field is set.
		if (nome == null) {
			Intrinsics.checkNotNullParameter(nome, "nome");
			throw null;
		}
		this.cod = cod;
		this.codEstabelecimento = codEstabelecimento;
		this.nome = nome;
		this.telefone = telefone;
		this.crmv = crmv;
		this.email = email;
		this.nomeEstabelecimento = nomeEstabelecimento;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel != null) {
			parcel.writeLong(this.cod);
			Long codEstabelecimento = this.codEstabelecimento;
			// The flag goes before the optional long so createFromParcel knows whether to read it.
			// Writing the long without the flag would shift every string that follows.
			parcel.writeInt(codEstabelecimento != null ? 1 : 0);
			if (codEstabelecimento != null) {
				parcel.writeLong(codEstabelecimento.longValue());
			}
			parcel.writeString(this.nome);
			parcel.writeString(this.telefone);
			parcel.writeString(this.crmv);
			parcel.writeString(this.email);
			parcel.writeString(this.nomeEstabelecimento);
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
			if (o instanceof VeterinarioAnimal) {
				VeterinarioAnimal veterinarioAnimal = (VeterinarioAnimal) o;
				// All seven fields take part: cod compares by == and the rest through
				// Intrinsics.areEqual, which treats two nulls as equal.
				return this.cod == veterinarioAnimal.cod && Intrinsics.areEqual(this.codEstabelecimento, veterinarioAnimal.codEstabelecimento) && Intrinsics.areEqual(this.nome, veterinarioAnimal.nome) && Intrinsics.areEqual(this.telefone, veterinarioAnimal.telefone) && Intrinsics.areEqual(this.crmv, veterinarioAnimal.crmv) && Intrinsics.areEqual(this.email, veterinarioAnimal.email) && Intrinsics.areEqual(this.nomeEstabelecimento, veterinarioAnimal.nomeEstabelecimento);
			}
			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		// This is the same fold as Long.hashCode. For cod = 4294967296 (only bit 32 set), the fold
		// is 1.
		int result = (int) (this.cod ^ (this.cod >>> 32));
		// Each null field adds 0 before the next multiply by 31. When every nullable field is
		// null, the result depends only on the fold of cod and the hash of nome.
		result = result * 31 + (this.codEstabelecimento != null ? this.codEstabelecimento.hashCode() : 0);
		result = result * 31 + (this.nome != null ? this.nome.hashCode() : 0);
		result = result * 31 + (this.telefone != null ? this.telefone.hashCode() : 0);
		result = result * 31 + (this.crmv != null ? this.crmv.hashCode() : 0);
		result = result * 31 + (this.email != null ? this.email.hashCode() : 0);
		result = result * 31 + (this.nomeEstabelecimento != null ? this.nomeEstabelecimento.hashCode() : 0);
		return result;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("VeterinarioAnimal(cod=");
		sb.append(this.cod);
		sb.append(", codEstabelecimento=");
		sb.append(this.codEstabelecimento);
		sb.append(", nome=");
		sb.append(this.nome);
		sb.append(", telefone=");
		sb.append(this.telefone);
		sb.append(", crmv=");
		sb.append(this.crmv);
		sb.append(", email=");
		sb.append(this.email);
		sb.append(", nomeEstabelecimento=");
		sb.append(this.nomeEstabelecimento);
		sb.append(")");
		return sb.toString();
	}
}
