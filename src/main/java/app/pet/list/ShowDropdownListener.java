/*
 * On click, opens the dropdown of the activity's getEdtNomeLocal field. If the field already holds
 * text, the adapter's filter first runs with an empty constraint, and the field's error is cleared
 * afterwards.
 */
package app.pet.list;

import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

public final class ShowDropdownListener implements View.OnClickListener {
    public final ActivityAddIdaVeterinario activity;

    public ShowDropdownListener(ActivityAddIdaVeterinario activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.getEdtNomeLocal().getText().length() > 0) {
            activity.getAdapterLocal().getFilter().filter("");
        }
        activity.getEdtNomeLocal().showDropDown();
        activity.getEdtNomeLocal().setError(null);
    }
}
