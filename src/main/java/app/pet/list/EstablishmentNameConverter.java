/*
 * Gives a cursor adapter the text for the current row, taken from column index 2 of the cursor.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class EstablishmentNameConverter implements SimpleCursorAdapter.CursorToStringConverter {

    public static final EstablishmentNameConverter INSTANCE = new EstablishmentNameConverter();

    public EstablishmentNameConverter() {
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(2);
    }
}
