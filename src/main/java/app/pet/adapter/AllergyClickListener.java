/*
 * Forwards a click on an allergy row to the adapter's item-click callback, passing the allergy and
 * position captured when the listener was built, so each row needs its own instance.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.AlergiaAnimal;

public final class AllergyClickListener implements View.OnClickListener {

    public final AllergyAdapter adapter;
    public final AlergiaAnimal allergy;
    public final int position;

    public AllergyClickListener(AllergyAdapter adapter, AlergiaAnimal allergy, int position) {
        this.adapter = adapter;
        this.allergy = allergy;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.getOnItemClick().invoke(allergy, position);
    }
}
