/*
 * Forwards a long press on a veterinarian row to the adapter's onSelection callback with only the
 * captured position, and returns true so the press is consumed and no click is performed after it.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.VeterinarioAnimal;

public final class VeterinarioLongClickListener implements View.OnLongClickListener {
    public VeterinarioLongClickListener(VeterinarioAnimalAdapter veterinarioAnimalAdapter,
                                        VeterinarioAnimal veterinarioAnimal, int position) {
        adapter = veterinarioAnimalAdapter;
        veterinario = veterinarioAnimal;
        this.position = position;
    }

    public final VeterinarioAnimalAdapter adapter;
    public final VeterinarioAnimal        veterinario;
    public final int                      position;

    @Override
    public final boolean onLongClick(final View view) {
        this.adapter.getOnSelection().invoke(this.position);
        return true;
    }
}
