/*
 * Stateless shared converter, reached through INSTANCE, that gives a SimpleCursorAdapter row's
 * string form as the text at column index 2 of the current row.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class CursorStringConverter implements SimpleCursorAdapter.CursorToStringConverter {
    public static final CursorStringConverter INSTANCE = new CursorStringConverter();

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(2);
    }
}
