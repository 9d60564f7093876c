/*
 * Holds one immutable record of an animal's visit to a vet and moves it between Android components
 * as a Parcel. The static projection lists the SQL columns that a query over the visit table,
 * joined with place and vet names, selects. Dates come back from that query already formatted as
 * day/month/year text. The constructor rejects a null dataIda or motivo. writeToParcel and
 * Creator.createFromParcel share one field order, with an int presence flag before each nullable
 * number, and equals, hashCode and toString cover all twelve fields.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class IdaVeterinario implements Parcelable {

  /**
   * Column list for a SQLite query. The _id and cod_estabelecimento columns are qualified with
   * their table name so they stay unambiguous in a joined query. The AS aliases give the result
   * columns distinct names. strftime('%d/%m/%Y', ...) turns each stored date into day/month/year
   * text, so the query returns display-ready strings rather than raw values.
   */
  public static final String[] projection = new String[] {
      "ida_veterinario_animal._id",
      "cod_animal",
      "ida_veterinario_animal.cod_estabelecimento AS as_cod_estabelecimento",
      "cod_veterinario",
      "strftime('%d/%m/%Y',data_ida_veterinario) AS as_data_ida_veterinarip",
      "strftime('%d/%m/%Y',data_retorno_veterinario) AS as_data_retorno_veterinario",
      "motivo_ida_veterinario",
      "valor_veterinario",
      "diagnostico_veterinario",
      "observacao_veterinario",
      "nome_estabelecimento",
      "nome_veterinario",
  };

  /**
   * Android's Parcelable contract looks up this public static field by name to rebuild instances
   * from a Parcel.
   */
  public static final Parcelable.Creator<IdaVeterinario> CREATOR = new Creator();

  public final long cod;
  public final long codAnimal;
  /**
   * codEstabelecimento, codVeterinario and valor are boxed so they can be null. In a Parcel each
   * one is preceded by a 1/0 presence flag.
   */
  public final Long codEstabelecimento;
  public final Long codVeterinario;
  public final String dataIda;
  public final String dataRetorno;
  public final String motivo;
  public final Double valor;
  public final String diagnostico;
  public final String observacao;
  public final String nomeLocal;
  public final String nomeVeterinario;

  public IdaVeterinario(long cod, long codAnimal, Long codEstabelecimento, Long codVeterinario, String dataIda, String dataRetorno, String motivo, Double valor, String diagnostico, String observacao, String nomeLocal, String nomeVeterinario) {
    // Both required texts are checked before any field is assigned. For a null argument,
    // checkNotNullParameter throws an exception naming the parameter.
    if (dataIda == null) {
      Intrinsics.checkNotNullParameter(dataIda, "dataIda");
      throw null;
    }

    if (motivo == null) {
      Intrinsics.checkNotNullParameter(motivo, "motivo");
      throw null;
    }

    this.cod = cod;
    this.codAnimal = codAnimal;
    this.codEstabelecimento = codEstabelecimento;
    this.codVeterinario = codVeterinario;
    this.dataIda = dataIda;
    this.dataRetorno = dataRetorno;
    this.motivo = motivo;
    this.valor = valor;
    this.diagnostico = diagnostico;
    this.observacao = observacao;
    this.nomeLocal = nomeLocal;
    this.nomeVeterinario = nomeVeterinario;
  }

  public static final class Creator implements Parcelable.Creator<IdaVeterinario> {
    @Override
    public final IdaVeterinario createFromParcel(Parcel in) {
      if (in == null) {
        Intrinsics.checkNotNullParameter(in, "in");
        throw null;
      } else {
        // Reads follow exactly the order writeToParcel writes. Java evaluates arguments left to
        // right, so each readInt flag is consumed just before the value it guards. A 0 flag yields
        // null without reading a value, which keeps later reads aligned. A null string read back
        // into dataIda or motivo fails in the constructor.
        return new IdaVeterinario(
            in.readLong(),
            in.readLong(),
            in.readInt() != 0 ? in.readLong() : null,
            in.readInt() != 0 ? in.readLong() : null,
            in.readString(),
            in.readString(),
            in.readString(),
            in.readInt() != 0 ? in.readDouble() : null,
            in.readString(),
            in.readString(),
            in.readString(),
            in.readString()
        );
      }
    }

    @Override
    public final IdaVeterinario[] newArray(int size) {
      return new IdaVeterinario[size];
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (parcel == null) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      throw null;
    }

    // The write order must mirror createFromParcel: two longs, two flagged longs, three strings, a
    // flagged double, then four strings. A new field has to be added at the same position in both
    // methods.
    parcel.writeLong(this.cod);
    parcel.writeLong(this.codAnimal);
    // A nullable long is written as flag 1 followed by its value, or as flag 0 alone. For example,
    // a null codEstabelecimento writes only 0, and the reader then skips readLong.
    Long code = this.codEstabelecimento;
    if (code != null) {
      parcel.writeInt(1);
      parcel.writeLong(code);
    } else {
      parcel.writeInt(0);
    }

    code = this.codVeterinario;
    if (code != null) {
      parcel.writeInt(1);
      parcel.writeLong(code);
    } else {
      parcel.writeInt(0);
    }

    // Parcel.writeString accepts null, so the optional texts such as dataRetorno need no separate
    // flag.
    parcel.writeString(this.dataIda);
    parcel.writeString(this.dataRetorno);
    parcel.writeString(this.motivo);
    Double valor = this.valor;
    if (valor != null) {
      parcel.writeInt(1);
      parcel.writeDouble(valor);
    } else {
      parcel.writeInt(0);
    }

    parcel.writeString(this.diagnostico);
    parcel.writeString(this.observacao);
    parcel.writeString(this.nomeLocal);
    parcel.writeString(this.nomeVeterinario);
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof IdaVeterinario) {
        IdaVeterinario that = (IdaVeterinario)other;
        // Primitives are compared with ==, and boxed or String fields with Intrinsics.areEqual.
        // areEqual treats two nulls as equal and otherwise calls equals, so valor is compared
        // through Double.equals.
        if (this.cod == that.cod && this.codAnimal == that.codAnimal && Intrinsics.areEqual(this.codEstabelecimento, that.codEstabelecimento) && Intrinsics.areEqual(this.codVeterinario, that.codVeterinario) && Intrinsics.areEqual(this.dataIda, that.dataIda) && Intrinsics.areEqual(this.dataRetorno, that.dataRetorno) && Intrinsics.areEqual(this.motivo, that.motivo) && Intrinsics.areEqual(this.valor, that.valor) && Intrinsics.areEqual(this.diagnostico, that.diagnostico) && Intrinsics.areEqual(this.observacao, that.observacao) && Intrinsics.areEqual(this.nomeLocal, that.nomeLocal) && Intrinsics.areEqual(this.nomeVeterinario, that.nomeVeterinario)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    long cod = this.cod;
    long codAnimal = this.codAnimal;
    // Each field is folded in with multiplier 31, and each long is reduced to an int by XORing its
    // high and low halves. For example, cod = 3 and codAnimal = 7 give (3*31 + 7)*31 = 3100 before
    // codEstabelecimento is added. A null field adds 0.
    int result = ((int)(cod ^ cod >>> 32) * 31 + (int)(codAnimal ^ codAnimal >>> 32)) * 31;
    Long code = this.codEstabelecimento;
    result = (result + (code != null ? code.hashCode() : 0)) * 31;
    code = this.codVeterinario;
    result = (result + (code != null ? code.hashCode() : 0)) * 31;
    String text = this.dataIda;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.dataRetorno;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.motivo;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    Double valor = this.valor;
    result = (result + (valor != null ? valor.hashCode() : 0)) * 31;
    text = this.diagnostico;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.observacao;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.nomeLocal;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.nomeVeterinario;
    return result + (text != null ? text.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Prints every field in declaration order as name=value, with null fields shown as null.
    StringBuilder result = new StringBuilder("IdaVeterinario(cod=");
    result = result.append(this.cod);
    result = result.append(", codAnimal=");
    result = result.append(this.codAnimal);
    result = result.append(", codEstabelecimento=");
    result = result.append(this.codEstabelecimento);
    result = result.append(", codVeterinario=");
    result = result.append(this.codVeterinario);
    result = result.append(", dataIda=");
    result = result.append(this.dataIda);
    result = result.append(", dataRetorno=");
    result = result.append(this.dataRetorno);
    result = result.append(", motivo=");
    result = result.append(this.motivo);
    result = result.append(", valor=");
    result = result.append(this.valor);
    result = result.append(", diagnostico=");
    result = result.append(this.diagnostico);
    result = result.append(", observacao=");
    result = result.append(this.observacao);
    result = result.append(", nomeLocal=");
    result = result.append(this.nomeLocal);
    result = result.append(", nomeVeterinario=");
    result = result.append(this.nomeVeterinario);
    result = result.append(")");
    return result.toString();
  }
}
