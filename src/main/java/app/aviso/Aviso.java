/*
 * Immutable value holding one aviso row: a count, an animal code and name, the aviso name, a next
 * date, two type codes and a done date. Its eight fields match, in order, the columns returned by
 * AvisoColumns.avisoProjection. The constructor rejects null for nomeAnimal, nomeAviso and
 * dataFeita, but proxData may be null. equals and hashCode both cover all eight fields, so two
 * instances built from the same values behave as the same key in a map or set.
 */
package app.aviso;

import kotlin.jvm.internal.Intrinsics;

public final class Aviso {
    public final String dataFeita;
    public final String nomeAnimal;
    public final String nomeAviso;
    public final String proxData;
    public final int tipo;
    public final int tipoDado;
    public final int codAnimal;
    public final int quantidade;

    public Aviso(int quantidade, int codAnimal, String nomeAnimal, String nomeAviso, String proxData, int tipo, int tipoDado, String dataFeita) {
        // checkNotNullParameter throws a NullPointerException naming the parameter, so the throw
        // null after it is never reached; it only ends the branch for the compiler.
        if (nomeAnimal == null) {
            Intrinsics.checkNotNullParameter(nomeAnimal, "nomeAnimal");
            throw null;
        }
        if (nomeAviso == null) {
            Intrinsics.checkNotNullParameter(nomeAviso, "nomeAviso");
            throw null;
        }
        if (dataFeita == null) {
            Intrinsics.checkNotNullParameter(dataFeita, "dataFeita");
            throw null;
        }
        this.quantidade = quantidade;
        this.codAnimal = codAnimal;
        this.nomeAnimal = nomeAnimal;
        this.nomeAviso = nomeAviso;
        // proxData is the one string with no null check; equals, hashCode and toString all accept
        // a null here.
        this.proxData = proxData;
        this.tipo = tipo;
        this.tipoDado = tipoDado;
        this.dataFeita = dataFeita;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise a null or non-Aviso argument fails
        // instanceof, and the first field that differs returns false.
        if (this != obj) {
            if (obj instanceof Aviso) {
                Aviso aviso = (Aviso) obj;
                if (this.quantidade != aviso.quantidade) return false;
                if (this.codAnimal != aviso.codAnimal) return false;
                if (!Intrinsics.areEqual(this.nomeAnimal, aviso.nomeAnimal)) return false;
                if (!Intrinsics.areEqual(this.nomeAviso, aviso.nomeAviso)) return false;
                if (!Intrinsics.areEqual(this.proxData, aviso.proxData)) return false;
                if (this.tipo != aviso.tipo) return false;
                if (this.tipoDado != aviso.tipoDado) return false;
                if (!Intrinsics.areEqual(this.dataFeita, aviso.dataFeita)) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31, in constructor order. For example, quantidade
        // 2 and codAnimal 5 give 2*31+5 = 67 before the string hashes are folded in. Overflow
        // wraps silently.
        int _hash = (this.quantidade * 31) + this.codAnimal;
        _hash = ((_hash * 31) + (this.nomeAnimal != null ? this.nomeAnimal.hashCode() : 0)) * 31;
        _hash = (_hash + (this.nomeAviso != null ? this.nomeAviso.hashCode() : 0)) * 31;
        _hash = ((_hash + (this.proxData != null ? this.proxData.hashCode() : 0)) * 31) + this.tipo;
        _hash = _hash * 31;
        _hash = (_hash + this.tipoDado) * 31;
        return _hash + (this.dataFeita != null ? this.dataFeita.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Gives text such as Aviso(quantidade=2, codAnimal=5, ...); a null proxData prints as
        // null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Aviso(quantidade=").append(this.quantidade).append(", codAnimal=").append(this.codAnimal).append(", nomeAnimal=").append(this.nomeAnimal).append(", nomeAviso=").append(this.nomeAviso).append(", proxData=").append(this.proxData).append(", tipo=").append(this.tipo).append(", tipoDado=").append(this.tipoDado).append(", dataFeita=").append(this.dataFeita).append(")");
        return stringBuilder.toString();
    }
}
