/*
 * Forwards a click on an abnormality row to the adapter's onItemClick callback, passing the item
 * and the position captured when this listener was built, which does not follow later list
 * changes.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.AnormalidadeAnimal;

public final class AnormalidadeClickListener implements View.OnClickListener {
    public AnormalidadeClickListener(AnormalidadeAnimalAdapter anormalidadeAnimalAdapter,
                                     AnormalidadeAnimal anormalidadeAnimal, int position) {
        adapter = anormalidadeAnimalAdapter;
        anormalidade = anormalidadeAnimal;
        this.position = position;
    }

    public final AnormalidadeAnimalAdapter adapter;
    public final AnormalidadeAnimal        anormalidade;
    public final int                       position;

    @Override
    public final void onClick(final View view) {
        adapter.getOnItemClick().invoke(anormalidade, position);
    }
}
