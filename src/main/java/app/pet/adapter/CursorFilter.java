package app.pet.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Ignores the constraint and narrows nothing; the result is always the adapter's current cursor.
 */
public class CursorFilter
    extends Filter
{
    public PetCursorAdapter adapter;

    public CursorFilter(final PetCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(final Object obj) {
        final Cursor cursor = (Cursor) obj;
        // A null cursor gives an empty string; otherwise the cursor's own toString.
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public FilterResults performFiltering(final CharSequence charSequence) {
        // Runs on the Filter worker thread and reads the adapter's cursor field from there.
        final Cursor cursor = ((CursorAdapterBase)this.adapter).cursor;
        final FilterResults localFilterResults = new FilterResults();

        if (cursor != null) {
            localFilterResults.count = cursor.getCount();
            localFilterResults.values = cursor;
        } else {
            localFilterResults.count = 0;
            localFilterResults.values = null;
        }
        return localFilterResults;
    }

    @Override
    public void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
        PetCursorAdapter localObject = this.adapter;
        final Cursor localCursor = ((CursorAdapterBase)localObject).cursor;

        // The identical cursor is skipped because the cursor that swapCursor returns is closed
        // right after.
        if ((filterResults.values != null) && (filterResults.values != localCursor)) {
            Cursor localAsyncCursor = ((CursorAdapterBase)localObject).swapCursor((Cursor)filterResults.values);
            // The replaced cursor is closed here, so nothing may use it after the swap.
            if (localAsyncCursor != null) {
                localAsyncCursor.close();
            }
        }
    }
}
