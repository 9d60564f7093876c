/*
 * Binds cursor rows for SimpleCursorAdapter: for the text1 view it takes cursor column 2 and lets
 * the activity's queryHighlighter mark the text typed in getEdtNomeLocal. Returning true tells the
 * adapter the view is done, while false leaves every other view to its default binding.
 */
package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

public final class IdaVeterinarioLocalViewBinder implements SimpleCursorAdapter.ViewBinder {
    public final ActivityAddIdaVeterinario activity;

    public IdaVeterinarioLocalViewBinder(ActivityAddIdaVeterinario activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (view.getId() == android.R.id.text1) {
            String texto = cursor.getString(2);
            activity.queryHighlighter.highlight((TextView) view, texto, activity.getEdtNomeLocal().getText());
            return true;
        } else {
            return false;
        }
    }
}
