/*
 * Forwards a click on a medicine row to the owner's onItemClick function. It passes the
 * Medicamento and position captured when the listener was built, so later cursor moves do not
 * change what is reported.
 */
package app.pet.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import br.com.elsatra.mypet.entidade.Medicamento;

public final class MedicineItemClickListener implements View.OnClickListener {

    public final int position;
    public final Medicamento medicine;
    public final MedicamentoCursorAdapter owner;

    public MedicineItemClickListener(MedicamentoCursorAdapter owner, Medicamento medicamento, int position) {
        this.owner = owner;
        this.position = position;
        this.medicine = medicamento;
    }

    @Override
    public final void onClick(@Nullable View it) {
        owner.getOnItemClick().invoke(this.medicine, this.position);
    }
}
