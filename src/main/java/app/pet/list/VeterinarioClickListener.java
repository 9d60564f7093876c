/*
 * When the veterinarian name field is tapped, widens its dropdown to every veterinarian, shows it
 * and clears any error on the field.
 */
package app.pet.list;

import android.view.View;
import android.widget.AutoCompleteTextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

public final class VeterinarioClickListener implements View.OnClickListener {
    private final ActivityAddIdaVeterinario activity;

    public VeterinarioClickListener(ActivityAddIdaVeterinario veterinario) {
        this.activity = veterinario;
    }

    @Override
    public final void onClick(View view) {
        AutoCompleteTextView edtNomeVeterinario = this.activity.getEdtNomeVeterinario();
        CharSequence text = edtNomeVeterinario.getText();
        // Filtering with empty text reruns the adapter's query without a restriction, replacing a
        // list narrowed by earlier typing; with an empty field the list is already full, so this
        // is skipped.
        if (text.length() > 0) {
            this.activity.getAdapterVeterinario().getFilter().filter("");
        }

        this.activity.getEdtNomeVeterinario().showDropDown();
        MaterialAutoCompleteTextView edtNome = this.activity.getEdtNomeVeterinario();
        edtNome.setError(null);
    }
}
