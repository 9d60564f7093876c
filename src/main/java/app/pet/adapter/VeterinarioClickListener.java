/*
 * Forwards a click on a veterinarian row to the adapter's onItemClick callback with the item and
 * the position captured when this listener was built, which does not follow later list changes.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.VeterinarioAnimal;

public final class VeterinarioClickListener implements View.OnClickListener {
    public VeterinarioClickListener(VeterinarioAnimalAdapter veterinarioAnimalAdapter,
                                    VeterinarioAnimal veterinarioAnimal, int position) {
        adapter = veterinarioAnimalAdapter;
        veterinario = veterinarioAnimal;
        this.position = position;
    }

    public final VeterinarioAnimalAdapter adapter;
    public final VeterinarioAnimal        veterinario;
    public final int                      position;

    @Override
    public final void onClick(final View view) {
        adapter.getOnItemClick().invoke(veterinario, position);
    }
}
