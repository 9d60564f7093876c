/*
 * Supplies the text used for a chosen suggestion row: the string at column index 2 of the cursor.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class VeterinarioNameConverter implements SimpleCursorAdapter.CursorToStringConverter {
    /**
     * Holds no state, so one shared instance serves every adapter.
     */
    public static final VeterinarioNameConverter INSTANCE = new VeterinarioNameConverter();

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Depends on the query projection placing the name at index 2.
        return cursor.getString(2);
    }
}
