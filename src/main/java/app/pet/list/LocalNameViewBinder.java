/*
 * Binds the dropdown rows of ActivityAddCirurgia's establishment list. The text1 view is drawn by
 * the activity's queryHighlighter, which highlights the text typed in the local field. Returning
 * false for other views lets SimpleCursorAdapter bind them itself.
 */
package app.pet.list;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.elsatra.mypet.view.controlador.ActivityAddCirurgia;

public final class LocalNameViewBinder implements SimpleCursorAdapter.ViewBinder {
    public final ActivityAddCirurgia activity;

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int i) {
        boolean handled = false;
        if (view.getId() == android.R.id.text1) {
            // Column index 2 is read as the name, so the adapter's cursor must keep it third.
            String localName = cursor.getString(2);
            activity.queryHighlighter.highlight((TextView)view, localName, activity.getLocalField().getText());
            handled = true;
        }

        return handled;
    }

    public LocalNameViewBinder( ActivityAddCirurgia mActivity) {
        activity = mActivity;
    }
}
