/*
 * Opens the veterinarian suggestion dropdown when the field is tapped. Any text already typed
 * first resets the filter, and the field's error is then cleared.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

public final class VeterinarioDropdownClickListener implements View.OnClickListener {
    public final ActivityAddCirurgia activity;

    @Override
    public final void onClick(View v) {
        CharSequence text = this.activity.getVeterinarioField().getText();
        // When there is text, filtering with "" reruns the query with no name match, so the
        // dropdown lists all veterinarians rather than only the matches.
        if (text.length() > 0) {
            this.activity.getAdapterVeterinario().getFilter().filter("");
        }

        this.activity.getVeterinarioField().showDropDown();
        // The error is cleared after the dropdown opens, so a previous validation error goes away
        // on tap.
        this.activity.getVeterinarioField().setError(null);
    }

    public VeterinarioDropdownClickListener(ActivityAddCirurgia activity) {
        this.activity = activity;
    }
}
