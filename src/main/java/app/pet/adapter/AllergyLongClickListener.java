/*
 * Forwards a long press on an allergy row to the adapter's long-click callback with only the
 * stored position, and returns true so Android treats the press as consumed.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.AlergiaAnimal;

public final class AllergyLongClickListener implements View.OnLongClickListener {

    public final AllergyAdapter adapter;
    public final AlergiaAnimal allergy;
    public final int position;

    public AllergyLongClickListener(AllergyAdapter adapter, AlergiaAnimal allergy, int position) {
        this.adapter = adapter;
        this.allergy = allergy;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        adapter.getOnItemLongClick().invoke(position);
        return true;
    }
}
