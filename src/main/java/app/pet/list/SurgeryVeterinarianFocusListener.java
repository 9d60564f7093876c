/*
 * Focus listener for the surgery form's veterinarian field. When the field gains focus in a
 * visible window, it opens the drop-down and clears the field's error.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

public final class SurgeryVeterinarianFocusListener implements View.OnFocusChangeListener {
    public final ActivityAddCirurgia activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Ignora mudanças de foco enquanto a janela não está visível
        if (view.getWindowVisibility() != View.VISIBLE) {
            return;
        } else if (hasFocus) {
            CharSequence text = this.activity.getVeterinarioField().getText();
            if (text.length() > 0) {
                // Filtering on the empty string lists every veterinarian, not only the matches for
                // the text already typed.
                this.activity.getAdapterVeterinario().getFilter().filter("");
            }

            this.activity.getVeterinarioField().showDropDown();
            this.activity.getVeterinarioField().setError(null);
        }

    }

    public SurgeryVeterinarianFocusListener(ActivityAddCirurgia activity) {
        this.activity = activity;
    }
}
