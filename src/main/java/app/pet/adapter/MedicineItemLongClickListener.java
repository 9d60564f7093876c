package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.Medicamento;

/**
 * Reports only the bind-time position to the owner's selectionListener. Returning true consumes
 * the press, so no click follows.
 */
public final class MedicineItemLongClickListener implements View.OnLongClickListener {

    public final int position;
    public final Medicamento medicine;
    public final MedicamentoCursorAdapter owner;

    public MedicineItemLongClickListener(MedicamentoCursorAdapter owner, Medicamento medicamento, int position) {
        this.owner = owner;
        this.position = position;
        this.medicine = medicamento;
    }

    @Override
    public final boolean onLongClick(View view) {
        owner.getSelectionListener().invoke(this.position);
        return true;
    }
}
