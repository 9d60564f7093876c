/*
 * Relays a long press to the owning adapter's long-click function with the stored position only.
 * Returning true consumes the event, so no ordinary click follows the long press.
 */
package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.CirurgiaAnimal;

public final class SurgeryLongClickListener implements View.OnLongClickListener {
    public final CirurgiaAnimalAdapter owner;
    public final CirurgiaAnimal surgery;
    public final int position;

    @Override
    public final boolean onLongClick(View v) {
        owner.getOnItemLongClick().invoke(position);
        return true;
    }

    public SurgeryLongClickListener(CirurgiaAnimalAdapter owner, CirurgiaAnimal surgery, int position) {
        this.owner = owner;
        this.surgery = surgery;
        this.position = position;
    }
}
