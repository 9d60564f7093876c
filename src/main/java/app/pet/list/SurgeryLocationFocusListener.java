/*
 * Focus listener for the surgery screen's location field: when it gains focus in a visible window
 * it opens the suggestion dropdown and clears any error shown on the field.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

public final class SurgeryLocationFocusListener implements View.OnFocusChangeListener {
    public final ActivityAddCirurgia surgery;

    public SurgeryLocationFocusListener(ActivityAddCirurgia activityAddCirurgia) {
        this.surgery = activityAddCirurgia;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Nothing happens while the window is hidden.
        if (view.getWindowVisibility() == View.VISIBLE && hasFocus) {
            CharSequence text = this.surgery.getLocalField().getText();
            if (text.length() > 0) {
                // Filtering on an empty string drops the narrowing by the typed text before the
                // dropdown is shown.
                this.surgery.getAdapterEstabelecimento().getFilter().filter("");
            }
            this.surgery.getLocalField().showDropDown();
            this.surgery.getLocalField().setError(null);
        }
    }
}
