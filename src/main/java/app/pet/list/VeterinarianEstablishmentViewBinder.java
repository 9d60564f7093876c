/*
 * Binder for the establishment suggestions on the veterinarian form. For text1 it passes the row's
 * name and the field's current text to the activity's highlighter.
 */
package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddVeterinario;

import app.format.SpanHighlighter;

/**
 * Highlights the query inside the text of column 2 on text1.
 */
public final class VeterinarianEstablishmentViewBinder implements SimpleCursorAdapter.ViewBinder {
    public final ActivityAddVeterinario activity;

    public VeterinarianEstablishmentViewBinder(ActivityAddVeterinario activityAddVeterinario) {
        this.activity = activityAddVeterinario;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean isText1 = view.getId() == android.R.id.text1;
        if (isText1) {
            // Column 2 is read by a fixed index, so this depends on the column order of the
            // adapter's cursor.
            String string = cursor.getString(2);
            SpanHighlighter highlighter = this.activity.getQueryHighlighter();
            // The field's text is read at bind time, so each row highlights whatever is typed when
            // that row is bound.
            highlighter.highlight((TextView) view, string, this.activity.getEstabelecimentoField().getText());
        }
        // Returning false lets SimpleCursorAdapter bind every other view the default way.
        return isText1;
    }
}
