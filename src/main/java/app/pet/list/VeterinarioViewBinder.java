/*
 * Binds the veterinarian autocomplete's dropdown rows, drawing each name with the typed text
 * highlighted.
 */
package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.format.SpanHighlighter;

import br.com.elsatra.mypet.view.controlador.ActivityAddIdaVeterinario;

public final class VeterinarioViewBinder implements SimpleCursorAdapter.ViewBinder {
    private final ActivityAddIdaVeterinario activity;

    public VeterinarioViewBinder(ActivityAddIdaVeterinario veterinario) {
        this.activity = veterinario;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // Only android.R.id.text1 is handled: the string at cursor column 2 goes with the field's
        // current text to the activity's SpanHighlighter, and true tells the adapter binding is
        // done; other views return false so SimpleCursorAdapter binds them its default way.
        if (view.getId() == android.R.id.text1) {
            String nome = cursor.getString(2);
            SpanHighlighter highlighter = this.activity.queryHighlighter;

            TextView textView = (TextView) view;
            AutoCompleteTextView edtNome = this.activity.getEdtNomeVeterinario();
            highlighter.highlight(textView, nome, edtNome.getText());
            return true;
        } else {
            return false;
        }
    }
}
