/*
 * Relays a click to the owning adapter's item-click function with the surgery and position
 * captured at creation. The function is fetched at click time, so a later replacement takes
 * effect.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.CirurgiaAnimal;

public final class SurgeryEditClickListener implements View.OnClickListener {
    public final CirurgiaAnimalAdapter owner;
    public final CirurgiaAnimal surgery;
    public final int position;

    @Override
    public final void onClick(View v) {
        owner.getOnItemClick().invoke(surgery, position);
    }

    public SurgeryEditClickListener(CirurgiaAnimalAdapter owner, CirurgiaAnimal surgery, int position) {
        this.owner = owner;
        this.surgery = surgery;
        this.position = position;
    }
}
