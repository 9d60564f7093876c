/*
 * When the veterinarian name field gains focus, widens its dropdown to every veterinarian, shows
 * it and clears any error on the field.
 */
package app.pet.list;

import android.view.View;
import android.widget.AutoCompleteTextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

public final class VeterinarioFocusListener implements View.OnFocusChangeListener {
    private final ActivityAddIdaVeterinario activity;

    public VeterinarioFocusListener(ActivityAddIdaVeterinario veterinario) {
        this.activity = veterinario;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Focus changes while the window is not visible are ignored, so no dropdown is opened for
        // a screen that is not shown.
        if (view.getWindowVisibility() != View.VISIBLE) {
            return;
        }
        // Losing focus does nothing; text already typed is reset to the full list only when focus
        // arrives.
        if (hasFocus) {
            final AutoCompleteTextView edtNomeVeterinario = activity.getEdtNomeVeterinario();
            final CharSequence name = edtNomeVeterinario.getText();
            if (name.length() > 0) {
                activity.getAdapterVeterinario().getFilter().filter("");
            }
            activity.getEdtNomeVeterinario().showDropDown();
            final MaterialAutoCompleteTextView edtNome = activity.getEdtNomeVeterinario();
            edtNome.setError(null);
        }
    }
}
