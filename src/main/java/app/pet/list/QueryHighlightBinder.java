/*
 * Binds suggestion rows for the medication form: text1 gets the cursor's column 2, with the text
 * typed in getEdtNomeVeterinario highlighted. Returning true for text1 skips the adapter's default
 * binding, while false leaves every other view to it.
 */
package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddMedicamento;

public final class QueryHighlightBinder implements SimpleCursorAdapter.ViewBinder {
    public final ActivityAddMedicamento activity;

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int i) {
        if (view.getId() == android.R.id.text1) {
            String cursorValue = cursor.getString(2);
            activity.highlighter.highlight((TextView) view, cursorValue,
                    activity.getEdtNomeVeterinario().getText());
            return true;
        }
        return false;
    }

    public QueryHighlightBinder(ActivityAddMedicamento activity) {
        this.activity = activity;
    }
}
