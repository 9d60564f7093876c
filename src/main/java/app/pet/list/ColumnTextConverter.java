/*
 * Shared converter whose text for each cursor row is that row's column at index 2.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class ColumnTextConverter implements SimpleCursorAdapter.CursorToStringConverter {
    public static final ColumnTextConverter instance = new ColumnTextConverter();

    @Override
    public final CharSequence convertToString(Cursor cursor) {
	return cursor.getString(2);
    }
}
