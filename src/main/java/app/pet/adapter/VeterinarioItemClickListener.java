/*
 * Forwards a click on a vet visit row to the owner's onItemClick function. It passes the
 * IdaVeterinario and position captured when the listener was built, so later cursor moves do not
 * change what is reported.
 */
package app.pet.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import br.com.elsatra.mypet.entidade.IdaVeterinario;

public final class VeterinarioItemClickListener implements View.OnClickListener {

    public final int position;
    public final IdaVeterinario vet;
    public final IdaVeterinarioCursorAdapter owner;

    public VeterinarioItemClickListener(IdaVeterinarioCursorAdapter owner, int position, IdaVeterinario veterinario) {
        this.owner = owner;
        this.position = position;
        this.vet = veterinario;
    }

    @Override
    public final void onClick(@Nullable View it) {
        owner.getOnItemClick().invoke(this.vet, this.position);
    }
}
