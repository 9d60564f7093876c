/*
 * Focus listener for the place-name field. When the field gains focus in a visible window, it
 * opens the suggestion dropdown and clears any error shown on the field.
 */
package app.pet.list;

import android.view.View;
import android.widget.AutoCompleteTextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import kotlin.jvm.internal.Intrinsics;

public final class IdaVeterinarioLocalFocusListener implements View.OnFocusChangeListener {
    public final ActivityAddIdaVeterinario activity;

    public IdaVeterinarioLocalFocusListener(ActivityAddIdaVeterinario activity) {
	this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
	Intrinsics.checkExpressionValueIsNotNull(view, "view");
	// Losing focus, or a focus change while the window is not visible, does nothing.
	if (view.getWindowVisibility() == View.VISIBLE && hasFocus) {
	    AutoCompleteTextView localNameView = this.activity.getEdtNomeLocal();
	    Intrinsics.checkExpressionValueIsNotNull(localNameView, "edtNomeLocal");
	    CharSequence text = localNameView.getText();
	    Intrinsics.checkExpressionValueIsNotNull(text, "edtNomeLocal.text");
	    // When text is already typed, the adapter is filtered with an empty query instead of that
	    // text before the dropdown opens.
	    if (text.length() > 0) {
		this.activity.getAdapterLocal().getFilter().filter("");
	    }
	    this.activity.getEdtNomeLocal().showDropDown();
	    MaterialAutoCompleteTextView edtNomeLocal = this.activity.getEdtNomeLocal();
	    Intrinsics.checkExpressionValueIsNotNull(edtNomeLocal, "edtNomeLocal");
	    // Clearing the error stops an earlier message from staying on the field while the user
	    // picks again.
	    edtNomeLocal.setError(null);
	}
    }
}
