/*
 * Forwards a click on a list item to a Kotlin callback, handing it the Animal captured when the
 * listener was built; the clicked view itself is not passed.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.Animal;

import kotlin.jvm.functions.Function1;

public final class AnimalClickListener implements View.OnClickListener {
    public final Animal animal;
    public final Function1 callback;

    @Override
    public final void onClick(View v) {
        callback.invoke(animal);
    }

    public AnimalClickListener(Animal animal, Function1 callback) {
        this.animal = animal;
        this.callback = callback;
    }
}
