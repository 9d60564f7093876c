/*
 * On a long press, passes only the position captured at bind time to the owner's
 * onSelectionChanged function. Returning true consumes the press, so no ordinary click follows it.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.VermifugoAnimal;

public final class VermifugeItemLongClickListener implements View.OnLongClickListener {

    public final int position;
    public final VermifugoAnimal vermifuge;
    public final ParasiticidaCursorAdapter owner;

    public VermifugeItemLongClickListener(ParasiticidaCursorAdapter owner, VermifugoAnimal vermifugo, int position) {
        this.owner = owner;
        this.position = position;
        this.vermifuge = vermifugo;
    }

    @Override
    public final boolean onLongClick(View view) {
        owner.getOnSelectionChanged().invoke(this.position);
        return true;
    }
}
