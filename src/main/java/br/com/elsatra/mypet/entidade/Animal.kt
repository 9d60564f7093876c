/*
 * Animal is a mutable record of one animal's details, such as identity, birth, microchip,
 * appearance, parents and status flags. It can be passed between Android components through a
 * Parcel. The parcel constructor and writeToParcel must handle the fields in the same order and
 * with the same types, or every value after a mismatch is read from the wrong place. equals and
 * hashCode are written by hand so that the image bytes count by content, while the data-class copy
 * and toString stay generated.
 */
package br.com.elsatra.mypet.entidade

import android.os.Parcel
import android.os.Parcelable

data class Animal(
        @JvmField
        var codAnimal: Int = 0,
        @JvmField
        var nome: String? = null,
        @JvmField
        var sexo: Char = 'm',
        @JvmField
        var dataNascimento: Long = 0,
        @JvmField
        var especie: Char = 'c',
        @JvmField
        var raca: String? = null,
        @JvmField
        var imagem: ByteArray? = null,
        @JvmField
        var dataSelecao: String? = null,
        @JvmField
        var castrado: Int = 0,
        @JvmField
        var numeroMicrochip: String? = null,
        @JvmField
        var posicaoMicrochip: String? = null,
        @JvmField
        var marcaMicrochip: String? = null,
        @JvmField
        var cor: String? = null,
        @JvmField
        var corOlhos: String? = null,
        @JvmField
        var pelagem: String? = null,
        @JvmField
        var temperamento: String? = null,
        @JvmField
        var codMae: Long = 0,
        @JvmField
        var nomeMae: String? = null,
        @JvmField
        var codPai: Long = 0,
        @JvmField
        var nomePai: String? = null,
        @JvmField
        var dataFalecimentoAnimal: String? = null,
        @JvmField
        var isAnimalPais: Boolean = false,
        @JvmField
        var adotado: Boolean = false,
        @JvmField
        var dataCastracao: String? = null,
        @JvmField
        var porte: Int = 0) : Parcelable {

    /**
     * Rebuilds an Animal by reading values in exactly the order writeToParcel wrote them. A Char
     * comes back from an Int code via toChar. A Boolean comes back as true for any nonzero Int.
     * Adding a property means inserting a read here and a write there at the same position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt().toChar(),
            parcel.readLong(),
            parcel.readInt().toChar(),
            parcel.readString(),
            parcel.createByteArray(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt()
    )

    // The image array is compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing the runtime classes, not using an is-check, means a subclass instance never
        // equals an Animal, which keeps the check symmetric. A null other also fails here.
        if (javaClass != other?.javaClass) return false

        other as Animal

        if (codAnimal != other.codAnimal) return false
        if (nome != other.nome) return false
        if (sexo != other.sexo) return false
        if (dataNascimento != other.dataNascimento) return false
        if (especie != other.especie) return false
        if (raca != other.raca) return false
        // contentEquals treats two null arrays as equal, and a null array is never equal to a
        // non-null one.
        if (!(imagem contentEquals other.imagem)) return false
        if (dataSelecao != other.dataSelecao) return false
        if (castrado != other.castrado) return false
        if (numeroMicrochip != other.numeroMicrochip) return false
        if (posicaoMicrochip != other.posicaoMicrochip) return false
        if (marcaMicrochip != other.marcaMicrochip) return false
        if (cor != other.cor) return false
        if (corOlhos != other.corOlhos) return false
        if (pelagem != other.pelagem) return false
        if (temperamento != other.temperamento) return false
        if (codMae != other.codMae) return false
        if (nomeMae != other.nomeMae) return false
        if (codPai != other.codPai) return false
        if (nomePai != other.nomePai) return false
        if (dataFalecimentoAnimal != other.dataFalecimentoAnimal) return false
        if (isAnimalPais != other.isAnimalPais) return false
        if (adotado != other.adotado) return false
        if (dataCastracao != other.dataCastracao) return false
        return porte == other.porte
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier fold over the same properties equals checks, so equal
        // animals always hash alike. For example, two animals whose separate image arrays hold the
        // same bytes get the same contentHashCode. Overflow simply wraps around in Int arithmetic.
        var result = codAnimal
        result = 31 * result + (nome?.hashCode() ?: 0)
        result = 31 * result + sexo.hashCode()
        // Long.hashCode mixes the high and low 32 bits, so large timestamps still affect the
        // result.
        result = 31 * result + dataNascimento.hashCode()
        result = 31 * result + especie.hashCode()
        result = 31 * result + (raca?.hashCode() ?: 0)
        result = 31 * result + (imagem?.contentHashCode() ?: 0)
        result = 31 * result + (dataSelecao?.hashCode() ?: 0)
        result = 31 * result + castrado
        result = 31 * result + (numeroMicrochip?.hashCode() ?: 0)
        result = 31 * result + (posicaoMicrochip?.hashCode() ?: 0)
        result = 31 * result + (marcaMicrochip?.hashCode() ?: 0)
        result = 31 * result + (cor?.hashCode() ?: 0)
        result = 31 * result + (corOlhos?.hashCode() ?: 0)
        result = 31 * result + (pelagem?.hashCode() ?: 0)
        result = 31 * result + (temperamento?.hashCode() ?: 0)
        result = 31 * result + codMae.hashCode()
        result = 31 * result + (nomeMae?.hashCode() ?: 0)
        result = 31 * result + codPai.hashCode()
        result = 31 * result + (nomePai?.hashCode() ?: 0)
        result = 31 * result + (dataFalecimentoAnimal?.hashCode() ?: 0)
        result = 31 * result + isAnimalPais.hashCode()
        result = 31 * result + adotado.hashCode()
        result = 31 * result + (dataCastracao?.hashCode() ?: 0)
        result = 31 * result + porte
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(codAnimal)
        parcel.writeString(nome)
        // A Char is written as its numeric code; for example, 'm' goes out as 109 and the
        // constructor turns 109 back into 'm'.
        parcel.writeInt(sexo.toInt())
        parcel.writeLong(dataNascimento)
        parcel.writeInt(especie.toInt())
        parcel.writeString(raca)
        // A null array is written as a length of -1, and createByteArray reads that back as null,
        // so a missing image survives the round trip.
        parcel.writeByteArray(imagem)
        parcel.writeString(dataSelecao)
        parcel.writeInt(castrado)
        parcel.writeString(numeroMicrochip)
        parcel.writeString(posicaoMicrochip)
        parcel.writeString(marcaMicrochip)
        parcel.writeString(cor)
        parcel.writeString(corOlhos)
        parcel.writeString(pelagem)
        parcel.writeString(temperamento)
        parcel.writeLong(codMae)
        parcel.writeString(nomeMae)
        parcel.writeLong(codPai)
        parcel.writeString(nomePai)
        parcel.writeString(dataFalecimentoAnimal)
        // Booleans travel as 1 or 0 because the constructor decodes them with a nonzero test.
        parcel.writeInt(if (isAnimalPais) 1 else 0)
        parcel.writeInt(if (adotado) 1 else 0)
        parcel.writeString(dataCastracao)
        parcel.writeInt(porte)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Animal the static CREATOR field that Android looks up to
     * unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<Animal> {
        override fun createFromParcel(parcel: Parcel): Animal {
            return Animal(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<Animal?> {
            return arrayOfNulls(size)
        }
    }
}
