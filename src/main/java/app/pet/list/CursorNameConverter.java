/*
 * Supplies the text for a chosen cursor row as the string in column index 2; the shared INSTANCE
 * keeps no state, so one object serves every adapter.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class CursorNameConverter implements SimpleCursorAdapter.CursorToStringConverter {
    public static final CursorNameConverter INSTANCE = new CursorNameConverter();

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(2);
    }
}
