package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Turns a chosen row into the text of column 2, which then fills the field.
 */
public final class CursorStringConverter2 implements SimpleCursorAdapter.CursorToStringConverter {
    public static final CursorStringConverter2 INSTANCE = new CursorStringConverter2();

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(2);
    }
}
