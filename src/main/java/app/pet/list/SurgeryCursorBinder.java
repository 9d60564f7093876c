/*
 * View binder for suggestion rows. The primary text view shows the row's column at index 2, with
 * the part that matches the vet field's current text highlighted.
 */
package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

import app.format.SpanHighlighter;

import kotlin.jvm.internal.Intrinsics;

public final class SurgeryCursorBinder implements SimpleCursorAdapter.ViewBinder {
    public final ActivityAddCirurgia activity;

    public SurgeryCursorBinder(ActivityAddCirurgia activity) {
	this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
	Intrinsics.checkExpressionValueIsNotNull(view, "view");
	// Returning false leaves every other view to the adapter's default binding.
	if (view.getId() != android.R.id.text1) {
	    return false;
	}
	String name = cursor.getString(2);
	SpanHighlighter spanHighlighter = this.activity.queryHighlighter;
	// The activity's highlighter must be set up before any row is bound. Otherwise an
	// uninitialized-property exception is thrown.
	if (spanHighlighter == null) {
	    Intrinsics.throwUninitializedPropertyAccessException("queryHighlighter");
	    throw null;
	}
	spanHighlighter.highlight((TextView) view, name, this.activity.getVeterinarioField().getText());
	return true;
    }
}
