/*
 * Forwards a long press on an abnormality row to the adapter's onItemLongClick callback with only
 * the position captured at construction, and returns true so the press is consumed and no click
 * follows it.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.AnormalidadeAnimal;

public final class AnormalidadeLongClickListener implements View.OnLongClickListener {
    public AnormalidadeLongClickListener(AnormalidadeAnimalAdapter anormalidadeAnimalAdapter,
                                         AnormalidadeAnimal anormalidadeAnimal, int position) {
        adapter = anormalidadeAnimalAdapter;
        anormalidade = anormalidadeAnimal;
        this.position = position;
    }

    public final AnormalidadeAnimalAdapter adapter;
    public final AnormalidadeAnimal        anormalidade;
    public final int                       position;

    @Override
    public final boolean onLongClick(final View view) {
        this.adapter.getOnItemLongClick().invoke(this.position);
        return true;
    }
}
