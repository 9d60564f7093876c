/*
 * On a long press, passes only the position captured at bind time to the owner's
 * selectionListener. Returning true consumes the press, so no ordinary click follows it.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.IdaVeterinario;

public final class VeterinarioItemLongClickListener implements View.OnLongClickListener {

    public final int position;
    public final IdaVeterinario vet;
    public final IdaVeterinarioCursorAdapter owner;

    public VeterinarioItemLongClickListener(IdaVeterinarioCursorAdapter owner, int position, IdaVeterinario veterinario) {
        this.owner = owner;
        this.position = position;
        this.vet = veterinario;
    }

    @Override
    public final boolean onLongClick(View view){
        owner.getSelectionListener().invoke(this.position);
        return true;
    }
}
