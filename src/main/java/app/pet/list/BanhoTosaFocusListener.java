/*
 * Reopens the pet shop suggestion dropdown on ActivityAddBanhoTosa each time its pet shop field
 * gains focus while the window is visible, and clears any error shown on that field.
 */
package app.pet.list;

import android.text.TextUtils;
import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

public class BanhoTosaFocusListener implements View.OnFocusChangeListener {
    public final ActivityAddBanhoTosa tosa;

    public BanhoTosaFocusListener(ActivityAddBanhoTosa tosa) {
        this.tosa = tosa;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getWindowVisibility() == View.VISIBLE) {
            if (hasFocus) {
                if (!TextUtils.isEmpty(tosa.mEdtPetshop.getText())) {
                    // When the field already has text, filtering with "" drops that constraint, so
                    // the dropdown lists all rows again instead of only the matches for the typed
                    // text.
                    tosa.mPetshopCursorAdapter.getFilter().filter("");
                }
                tosa.mEdtPetshop.showDropDown();
                tosa.mEdtPetshop.setError(null);
            }
        }
    }
}
