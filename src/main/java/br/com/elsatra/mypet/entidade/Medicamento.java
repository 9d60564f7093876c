/*
 * Holds one immutable medication-schedule record for an animal and carries it across Android
 * components as a Parcel. getProjection supplies the SQL columns a query selects, including two
 * computed comparisons against the current local time. A secondary constructor fills selected
 * arguments with fixed defaults according to a bit mask. The static copy builds a new instance by
 * taking each field either from an existing record or from its argument, again chosen by mask bit.
 * nome, dataInicio and horaInicio are required non-null. writeToParcel and createFromParcel share
 * one field order, and equals, hashCode and toString cover all twenty-one fields.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Medicamento implements Parcelable {

  /**
   * Android's Parcelable contract looks up this public static field by name to rebuild instances
   * from a Parcel.
   */
  public static final Parcelable.Creator<Medicamento> CREATOR = new Creator();

  public final long cod;
  public final long codAnimal;
  /**
   * The boxed fields codIdaVeterinario, codVeterinario, tipoDuracao and duracao may be null. Each
   * is written to a Parcel behind a 1/0 presence flag.
   */
  public final Long codIdaVeterinario;
  public final Long codVeterinario;
  public final String nome;
  public final String dataInicio;
  public final String horaInicio;
  /**
   * The int code fields are written with plain writeInt and no flag, so they always hold a value.
   */
  public final int tipoDosagem;
  public final double quantDosagem;
  public final int tipoFrequencia;
  public final int tipoTratamento;
  public final Integer tipoDuracao;
  public final Long duracao;
  public final String instrucao;
  public final String observacao;
  public final String nomeVeterinario;
  /**
   * ativo stays an int. finalizado and iniciado are booleans that travel through a Parcel as int 1
   * or 0.
   */
  public final int ativo;
  public final int valorFrequenciaHoras;
  public final boolean finalizado;
  public final String dataHoraFinalizacao;
  public final boolean iniciado;

  public Medicamento(
      long cod,
      long codAnimal,
      Long codIdaVeterinario,
      Long codVeterinario,
      String nome,
      String dataInicio,
      String horaInicio,
      int tipoDosagem,
      double quantDosagem,
      int tipoFrequencia,
      int tipoTratamento,
      Integer tipoDuracao,
      Long duracao,
      String instrucao,
      String observacao,
      String nomeVeterinario,
      int ativo,
      int valorFrequenciaHoras,
      boolean finalizado,
      String dataHoraFinalizacao,
      boolean iniciado) {
    // The three required texts are checked before any field is assigned. For a null argument,
    // checkNotNullParameter throws an exception naming the parameter.
    if (nome == null) {
      Intrinsics.checkNotNullParameter(nome, "nome");
      throw null;
    }

    if (dataInicio == null) {
      Intrinsics.checkNotNullParameter(dataInicio, "dataInicio");
      throw null;
    }

    if (horaInicio == null) {
      Intrinsics.checkNotNullParameter(horaInicio, "horaInicio");
      throw null;
    }

    this.cod = cod;
    this.codAnimal = codAnimal;
    this.codIdaVeterinario = codIdaVeterinario;
    this.codVeterinario = codVeterinario;
    this.nome = nome;
    this.dataInicio = dataInicio;
    this.horaInicio = horaInicio;
    this.tipoDosagem = tipoDosagem;
    this.quantDosagem = quantDosagem;
    this.tipoFrequencia = tipoFrequencia;
    this.tipoTratamento = tipoTratamento;
    this.tipoDuracao = tipoDuracao;
    this.duracao = duracao;
    this.instrucao = instrucao;
    this.observacao = observacao;
    this.nomeVeterinario = nomeVeterinario;
    this.ativo = ativo;
    this.valorFrequenciaHoras = valorFrequenciaHoras;
    this.finalizado = finalizado;
    this.dataHoraFinalizacao = dataHoraFinalizacao;
    this.iniciado = iniciado;
  }

  // Each set bit of mask replaces the matching argument with its default value.
  public Medicamento(long cod, long codAnimal, Long codIdaVeterinario, Long codVeterinario, String nome, String dataInicio, String horaInicio, int tipoDosagem, double quantDosagem, int tipoFrequencia, int tipoTratamento, Integer tipoDuracao, Long duracao, String instrucao, String observacao, String nomeVeterinario, int ativo, int valorFrequenciaHoras, boolean finalizado, String dataHoraFinalizacao, boolean iniciado, int mask) {
    // Bit value 2^n belongs to argument n counted from 0. For example, 32768 = 2^15 is
    // nomeVeterinario and 1048576 = 2^20 is iniciado. Only bits 1, 2, 4, 32768, 65536, 262144,
    // 524288 and 1048576 are honoured; every other argument is passed through unchanged. For
    // example, mask 65537 (1 + 65536) sets cod to -1 and ativo to 0 and keeps the rest. The
    // default for codIdaVeterinario is 1, not null. The delegated constructor still rejects a null
    // nome, dataInicio or horaInicio.
    this((mask & 1) != 0 ? -1L : cod,
        (mask & 2) != 0 ? -1L : codAnimal,
        (mask & 4) != 0 ? Long.valueOf(1L) : codIdaVeterinario,
        codVeterinario, nome, dataInicio, horaInicio, tipoDosagem, quantDosagem, tipoFrequencia, tipoTratamento, tipoDuracao, duracao, instrucao, observacao,
        (mask & 32768) != 0 ? null : nomeVeterinario,
        (mask & 65536) != 0 ? 0 : ativo,
        valorFrequenciaHoras,
        (mask & 262144) != 0 ? false : finalizado,
        (mask & 524288) != 0 ? null : dataHoraFinalizacao,
        (mask & 1048576) != 0 ? true : iniciado);
  }

  /**
   * Builds a new array on each call, so callers never share one instance.
   */
  public static final String[] getProjection() {
    // The three foreign-key columns are table-qualified and aliased so they stay distinct in a
    // joined query. Start date and hour come back as day/month/year and hour:minute text. The CASE
    // column yields 0 when tipo_tratamento is 0. Otherwise it yields the result of comparing the
    // current local minute with data_hora_ultima_dose. The last column tests whether today's local
    // date has reached data_inicio. Both comparisons are on text and hold chronologically because
    // the zero-padded year-month-day hour:minute format sorts like time.
    return new String[] {
        "medicamento_animal._id",
        "medicamento_animal.cod_animal AS as_cod_animal",
        "medicamento_animal.cod_ida_veterinario AS as_cod_ida_veterinario",
        "medicamento_animal.cod_veterinario AS as_cod_veterinario",
        "nome_medicamento",
        "strftime('%d/%m/%Y',data_inicio) AS as_data_inicio",
        "strftime('%H:%M', hora_inicio) AS hora_inicio",
        "tipo_dosagem",
        "quant_dosagem",
        "tipo_frequencia",
        "tipo_tratamento",
        "tipo_duracao",
        "duracao",
        "ativo",
        "instrucao",
        "observacao",
        "nome_veterinario",
        "valor_frequencia_horas",
        "CASE WHEN tipo_tratamento = 0 THEN 0 ELSE strftime('%Y-%m-%d %H:%M', 'now', 'localtime') > strftime('%Y-%m-%d %H:%M', data_hora_ultima_dose) END",
        "strftime('%Y-%m-%d', 'now', 'localtime') >= strftime('%Y-%m-%d', data_inicio)"
    };
  }

  /**
   * A set mask bit keeps that field from medicamento; a clear bit takes the matching argument. The
   * bits are numbered as in the mask constructor, and all 21 are honoured here. For example, mask
   * 2097151 (all bits) duplicates medicamento, while 2097135 (all but 16) replaces only nome. With
   * mask 0, medicamento is never read.
   */
  public static Medicamento copy(Medicamento medicamento, long cod, long codAnimal, Long codIdaVeterinario, Long codVeterinario, String nome, String dataInicio, String horaInicio, int tipoDosagem, double quantDosagem, int tipoFrequencia, int tipoTratamento, Integer tipoDuracao, Long duracao, String instrucao, String observacao, String nomeVeterinario, int ativo, int valorFrequenciaHoras, boolean finalizado, String dataHoraFinalizacao, boolean iniciado, int mask) {
    long newCod;
    if ((mask & 1) != 0) {
      newCod = medicamento.cod;
    } else {
      newCod = cod;
    }

    long newCodAnimal;
    if ((mask & 2) != 0) {
      newCodAnimal = medicamento.codAnimal;
    } else {
      newCodAnimal = codAnimal;
    }

    Long newCodIdaVeterinario;
    if ((mask & 4) != 0) {
      newCodIdaVeterinario = medicamento.codIdaVeterinario;
    } else {
      newCodIdaVeterinario = codIdaVeterinario;
    }

    // Bit 8 overwrites the codVeterinario parameter itself, and that parameter is what the final
    // constructor call receives.
    if ((mask & 8) != 0) {
      codVeterinario = medicamento.codVeterinario;
    }

    String newNome;
    if ((mask & 16) != 0) {
      newNome = medicamento.nome;
    } else {
      newNome = nome;
    }

    String newDataInicio;
    if ((mask & 32) != 0) {
      newDataInicio = medicamento.dataInicio;
    } else {
      newDataInicio = dataInicio;
    }

    String newHoraInicio;
    if ((mask & 64) != 0) {
      newHoraInicio = medicamento.horaInicio;
    } else {
      newHoraInicio = horaInicio;
    }

    int newTipoDosagem;
    if ((mask & 128) != 0) {
      newTipoDosagem = medicamento.tipoDosagem;
    } else {
      newTipoDosagem = tipoDosagem;
    }

    double newQuantDosagem;
    if ((mask & 256) != 0) {
      newQuantDosagem = medicamento.quantDosagem;
    } else {
      newQuantDosagem = quantDosagem;
    }

    int newTipoFrequencia;
    if ((mask & 512) != 0) {
      newTipoFrequencia = medicamento.tipoFrequencia;
    } else {
      newTipoFrequencia = tipoFrequencia;
    }

    int newTipoTratamento;
    if ((mask & 1024) != 0) {
      newTipoTratamento = medicamento.tipoTratamento;
    } else {
      newTipoTratamento = tipoTratamento;
    }

    Integer newTipoDuracao;
    if ((mask & 2048) != 0) {
      newTipoDuracao = medicamento.tipoDuracao;
    } else {
      newTipoDuracao = tipoDuracao;
    }

    Long newDuracao;
    if ((mask & 4096) != 0) {
      newDuracao = medicamento.duracao;
    } else {
      newDuracao = duracao;
    }

    String newInstrucao;
    if ((mask & 8192) != 0) {
      newInstrucao = medicamento.instrucao;
    } else {
      newInstrucao = instrucao;
    }

    String newObservacao;
    if ((mask & 16384) != 0) {
      newObservacao = medicamento.observacao;
    } else {
      newObservacao = observacao;
    }

    String newNomeVeterinario;
    if ((mask & 32768) != 0) {
      newNomeVeterinario = medicamento.nomeVeterinario;
    } else {
      newNomeVeterinario = nomeVeterinario;
    }

    int newAtivo;
    if ((mask & 65536) != 0) {
      newAtivo = medicamento.ativo;
    } else {
      newAtivo = ativo;
    }

    int newValorFrequenciaHoras;
    if ((mask & 131072) != 0) {
      newValorFrequenciaHoras = medicamento.valorFrequenciaHoras;
    } else {
      newValorFrequenciaHoras = valorFrequenciaHoras;
    }

    boolean newFinalizado;
    if ((mask & 262144) != 0) {
      newFinalizado = medicamento.finalizado;
    } else {
      newFinalizado = finalizado;
    }

    String newDataHoraFinalizacao;
    if ((mask & 524288) != 0) {
      newDataHoraFinalizacao = medicamento.dataHoraFinalizacao;
    } else {
      newDataHoraFinalizacao = dataHoraFinalizacao;
    }

    boolean newIniciado;
    if ((mask & 1048576) != 0) {
      newIniciado = medicamento.iniciado;
    } else {
      newIniciado = iniciado;
    }

    // The non-null checks run on the merged values. A null nome argument therefore passes whenever
    // bit 16 takes nome from medicamento.
    if (newNome == null) {
      Intrinsics.checkNotNullParameter(newNome, "nome");
      throw null;
    }

    if (newDataInicio == null) {
      Intrinsics.checkNotNullParameter(newDataInicio, "dataInicio");
      throw null;
    }

    if (newHoraInicio == null) {
      Intrinsics.checkNotNullParameter(newHoraInicio, "horaInicio");
      throw null;
    }

    return new Medicamento(newCod, newCodAnimal, newCodIdaVeterinario, codVeterinario, newNome, newDataInicio, newHoraInicio, newTipoDosagem, newQuantDosagem, newTipoFrequencia, newTipoTratamento, newTipoDuracao, newDuracao, newInstrucao, newObservacao, newNomeVeterinario, newAtivo, newValorFrequenciaHoras, newFinalizado, newDataHoraFinalizacao, newIniciado);
  }

  public static final class Creator implements Parcelable.Creator<Medicamento> {
    @Override
    public final Medicamento createFromParcel(Parcel parcel) {
      if (parcel == null) {
        Intrinsics.checkNotNullParameter(parcel, "in");
        throw null;
      }

      // Reads follow exactly the order writeToParcel writes. Java evaluates the arguments left to
      // right, so each presence flag is read just before the value it guards, and a 0 flag yields
      // null without consuming a value. tipoDuracao is read as a flagged int and duracao as a
      // flagged long. The two booleans come back as readInt() != 0.
      return new Medicamento(parcel.readLong(), parcel.readLong(),
          parcel.readInt() != 0 ? Long.valueOf(parcel.readLong()) : null,
          parcel.readInt() != 0 ? Long.valueOf(parcel.readLong()) : null,
          parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readDouble(), parcel.readInt(), parcel.readInt(),
          parcel.readInt() != 0 ? Integer.valueOf(parcel.readInt()) : null,
          parcel.readInt() != 0 ? Long.valueOf(parcel.readLong()) : null,
          parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readString(), parcel.readInt() != 0);
    }

    @Override
    public final Medicamento[] newArray(int size) {
      return new Medicamento[size];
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

    // The write order must mirror createFromParcel field for field. A new field has to be added at
    // the same position in both methods, or every later read shifts.
    parcel.writeLong(this.cod);
    parcel.writeLong(this.codAnimal);
    Long code = this.codIdaVeterinario;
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

    parcel.writeString(this.nome);
    parcel.writeString(this.dataInicio);
    parcel.writeString(this.horaInicio);
    parcel.writeInt(this.tipoDosagem);
    parcel.writeDouble(this.quantDosagem);
    parcel.writeInt(this.tipoFrequencia);
    parcel.writeInt(this.tipoTratamento);
    // A flagged int uses the same pattern as the flagged longs: 1 then the value, or 0 alone.
    Integer tipoDuracao = this.tipoDuracao;
    if (tipoDuracao != null) {
      parcel.writeInt(1);
      parcel.writeInt(tipoDuracao);
    } else {
      parcel.writeInt(0);
    }

    Long duracao = this.duracao;
    if (duracao != null) {
      parcel.writeInt(1);
      parcel.writeLong(duracao);
    } else {
      parcel.writeInt(0);
    }

    parcel.writeString(this.instrucao);
    parcel.writeString(this.observacao);
    parcel.writeString(this.nomeVeterinario);
    parcel.writeInt(this.ativo);
    parcel.writeInt(this.valorFrequenciaHoras);
    // Booleans become 1 or 0. The reader treats any nonzero int as true.
    parcel.writeInt(this.finalizado ? 1 : 0);
    parcel.writeString(this.dataHoraFinalizacao);
    parcel.writeInt(this.iniciado ? 1 : 0);
  }

  @Override
  public boolean equals(Object other) {
    // Returns false at the first differing field. quantDosagem is compared with Double.compare, so
    // NaN equals NaN while 0.0 and -0.0 differ. This matches the doubleToLongBits hashing in
    // hashCode.
    if(this != other) {
      if (!(other instanceof Medicamento))
        return false;
      Medicamento that = (Medicamento) other;
      if(this.cod != that.cod)
        return false;
      if(this.codAnimal != that.codAnimal)
        return false;
      if(!Intrinsics.areEqual(this.codIdaVeterinario, that.codIdaVeterinario))
        return false;
      if(!Intrinsics.areEqual(this.codVeterinario, that.codVeterinario))
        return false;
      if(!Intrinsics.areEqual(this.nome, that.nome))
        return false;
      if(!Intrinsics.areEqual(this.dataInicio, that.dataInicio))
        return false;
      if(!Intrinsics.areEqual(this.horaInicio, that.horaInicio))
        return false;
      if(this.tipoDosagem != that.tipoDosagem)
        return false;
      if((Double.compare(this.quantDosagem, that.quantDosagem) != 0))
        return false;
      if(this.tipoFrequencia != that.tipoFrequencia)
        return false;
      if(this.tipoTratamento != that.tipoTratamento)
        return false;
      if(!Intrinsics.areEqual(this.tipoDuracao, that.tipoDuracao))
        return false;
      if(!Intrinsics.areEqual(this.duracao, that.duracao))
        return false;
      if(!Intrinsics.areEqual(this.instrucao, that.instrucao))
        return false;
      if(!Intrinsics.areEqual(this.observacao, that.observacao))
        return false;
      if(!Intrinsics.areEqual(this.nomeVeterinario, that.nomeVeterinario))
        return false;
      if(!(this.ativo == that.ativo))
        return false;
      if(!(this.valorFrequenciaHoras == that.valorFrequenciaHoras))
        return false;
      if(!(this.finalizado == that.finalizado))
        return false;
      if(!Intrinsics.areEqual(this.dataHoraFinalizacao, that.dataHoraFinalizacao))
        return false;
      if(!(this.iniciado == that.iniciado))
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order with multiplier 31. Longs are reduced by XORing their
    // high and low halves, nulls add 0 and booleans add 1 or 0. For example, cod = 1 and codAnimal
    // = 2 give (1*31 + 2)*31 = 1023 before codIdaVeterinario is added.
    long bits = this.cod;
    int result;
    result = (int)(bits ^ bits >>> 32);
    bits = this.codAnimal;
    result = (result * 31 + (int)(bits ^ bits >>> 32)) * 31;
    Long code = this.codIdaVeterinario;
    result = (result + (code != null ? code.hashCode()
          : 0)) * 31;
    code = this.codVeterinario;
    result = ((result + (code != null ? code.hashCode()
          : 0)) * 31);
    String text = this.nome;
    result = ((result + (text != null ? text.hashCode()
          : 0)) * 31);
    text = this.dataInicio;
    result = ((result + (text != null ? text.hashCode()
          : 0)) * 31);
    text = this.horaInicio;
    result = ((result + (text != null ? text.hashCode()
          : 0)) * 31 + this.tipoDosagem) * 31;
    // Hashes the bit pattern of quantDosagem, so values that Double.compare treats as equal also
    // hash equally.
    bits = Double.doubleToLongBits(this.quantDosagem);
    result = (((result + (int)(bits ^ bits >>> 32)) * 31 + this.tipoFrequencia) * 31 + this.tipoTratamento) * 31;
    Integer tipoDuracao = this.tipoDuracao;
    result = (result + (tipoDuracao != null ? tipoDuracao.hashCode()
          : 0)) * 31;
    Long duracao = this.duracao;
    result = (result + (duracao != null ? duracao.hashCode()
          : 0)) * 31;
    String value = this.instrucao;
    result = (result + (value != null ? value.hashCode()
          : 0)) * 31;
    value = this.observacao;
    result = (result + (value != null ? value.hashCode()
          : 0)) * 31;
    value = this.nomeVeterinario;
    result = (((result + (value != null ? value.hashCode()
          : 0)) * 31 + this.ativo) * 31 + this.valorFrequenciaHoras) * 31;
    result = (result + (this.finalizado ? 1 : 0)) * 31;
    value = this.dataHoraFinalizacao;
    result = (result + (value != null ? value.hashCode()
          : 0)) * 31;
    return result + (this.iniciado ? 1 : 0);
  }

  @Override
  public String toString() {
    // Prints every field in declaration order as name=value, with null fields shown as null.
    StringBuilder result = new StringBuilder("Medicamento(cod=");
    result = result.append(this.cod);
    result = result.append(", codAnimal=");
    result = result.append(this.codAnimal);
    result = result.append(", codIdaVeterinario=");
    result = result.append(this.codIdaVeterinario);
    result = result.append(", codVeterinario=");
    result = result.append(this.codVeterinario);
    result = result.append(", nome=");
    result = result.append(this.nome);
    result = result.append(", dataInicio=");
    result = result.append(this.dataInicio);
    result = result.append(", horaInicio=");
    result = result.append(this.horaInicio);
    result = result.append(", tipoDosagem=");
    result = result.append(this.tipoDosagem);
    result = result.append(", quantDosagem=");
    result = result.append(this.quantDosagem);
    result = result.append(", tipoFrequencia=");
    result = result.append(this.tipoFrequencia);
    result = result.append(", tipoTratamento=");
    result = result.append(this.tipoTratamento);
    result = result.append(", tipoDuracao=");
    result = result.append(this.tipoDuracao);
    result = result.append(", duracao=");
    result = result.append(this.duracao);
    result = result.append(", instrucao=");
    result = result.append(this.instrucao);
    result = result.append(", observacao=");
    result = result.append(this.observacao);
    result = result.append(", nomeVeterinario=");
    result = result.append(this.nomeVeterinario);
    result = result.append(", ativo=");
    result = result.append(this.ativo);
    result = result.append(", valorFrequenciaHoras=");
    result = result.append(this.valorFrequenciaHoras);
    result = result.append(", finalizado=");
    result = result.append(this.finalizado);
    result = result.append(", dataHoraFinalizacao=");
    result = result.append(this.dataHoraFinalizacao);
    result = result.append(", iniciado=");
    result = result.append(this.iniciado);
    result = result.append(")");
    return result.toString();
  }
}
