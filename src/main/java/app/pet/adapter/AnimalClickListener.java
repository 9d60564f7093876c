package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.Animal;

public final class AnimalClickListener implements View.OnClickListener {
    public final Animal animal;
    public final l.i.b.l_2 callback;

    @Override
    public final void onClick(View v) {
        // Hands the animal bound to this row to the callback.
        callback.c(animal);
    }

    public AnimalClickListener(Animal animal, l.i.b.l_2 callback) {
        this.animal = animal;
        this.callback = callback;
    }
}
