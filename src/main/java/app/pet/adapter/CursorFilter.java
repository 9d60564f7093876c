/*
 * Wraps a PetCursorAdapter's cursor as a Filter result without querying anything: the constraint
 * is ignored and filtering hands back the adapter's current cursor with its row count.
 */
package app.pet.adapter;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter
    extends Filter
{
    public PetCursorAdapter adapter;

    public CursorFilter(final PetCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(final Object resultValue) {
        final Cursor cursor = (Cursor) resultValue;
        // Returns the Cursor object's own toString, not a column value; null gives an empty
        // string.
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public FilterResults performFiltering(final CharSequence constraint) {
        final Cursor cursor = ((CursorAdapterBase)this.adapter).cursor;
        final FilterResults results = new FilterResults();

        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(final CharSequence constraint, final FilterResults filterResults) {
        PetCursorAdapter cursorAdapter = this.adapter;
        final Cursor currentCursor = ((CursorAdapterBase)cursorAdapter).cursor;

        // Swaps only when the result holds a cursor other than the one now shown, then closes the
        // replaced cursor; a null result changes nothing.
        if ((filterResults.values != null) && (filterResults.values != currentCursor)) {
            Cursor oldCursor = ((CursorAdapterBase)cursorAdapter).swapCursor((Cursor)filterResults.values);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }
}
