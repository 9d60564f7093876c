/*
 * Forwards a click on a vermifuge row to the owner's onItemClick function. It passes the
 * VermifugoAnimal and position captured when the listener was built, so later cursor moves do not
 * change the reported row.
 */
package app.pet.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import br.com.elsatra.mypet.entidade.VermifugoAnimal;

public final class VermifugeItemClickListener implements View.OnClickListener {

    public final int position;
    public final VermifugoAnimal vermifuge;
    public final ParasiticidaCursorAdapter owner;

    public VermifugeItemClickListener(ParasiticidaCursorAdapter owner, VermifugoAnimal vermifugo, int position) {
        this.owner = owner;
        this.position = position;
        this.vermifuge = vermifugo;
    }

    @Override
    public final void onClick(@Nullable View it) {
        owner.getOnItemClick().invoke(this.vermifuge, this.position);
    }
}
