/*
 * Turns a suggestion row into the text placed in the field by reading the cursor's column 2.
 * INSTANCE is shared because the converter keeps no state.
 */
package app.pet.list;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class VeterinarianEstablishmentConverter implements SimpleCursorAdapter.CursorToStringConverter {
    public static final VeterinarianEstablishmentConverter INSTANCE = new VeterinarianEstablishmentConverter();

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(2);
    }
}
