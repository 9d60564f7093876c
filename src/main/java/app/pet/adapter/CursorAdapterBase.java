/*
 * Gives RecyclerView adapters a cursor-backed data source, where the row count, the ids from the
 * _id column and the binding all come from one shared cursor. A DataSetObserver registered on the
 * current cursor flips dataValid and refreshes the whole list whenever the cursor's data changes
 * or is invalidated. swapCursor moves that observer to a new cursor. While dataValid is false, the
 * adapter reports no rows.
 */
package app.pet.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.decor.SelectableAdapter;

/**
 * Adapter base para recyclerViews que trabalham com um cursor para
 * mostrar informação para o usuário.
 */
public abstract class CursorAdapterBase<VH extends RecyclerView.ViewHolder> extends SelectableAdapter<VH> implements Filterable, PetCursorAdapter {

    public boolean dataValid;
    public int rowIdColumn;
    public Cursor cursor;
    public DataSetObserver observer;
    public CursorFilter filter;

    public CursorAdapterBase(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.dataValid = cursor != null;
        // getColumnIndex yields -1 when the cursor has no _id column.
        this.rowIdColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        observer = new CursorDataObserver();
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
    }

    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            // Created on first use and reused for every later call.
            filter = new CursorFilter(this);
        }

        return filter;
    }
    /**
     * Moves the shared cursor to this position before onBindViewHolder(VH, Cursor), so subclasses read the current row
     * from it.
     */
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        } else {
            this.onBindViewHolder(holder, cursor);
        }
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Returning null rather than the current cursor keeps a caller that closes the returned
        // cursor from closing the one still in use.
        if (newCursor == cursor) {
            return null;
        }

        Cursor oldCursor = cursor;
        if (oldCursor != null && observer != null) {
            // The observer is unregistered first, so changes to the old cursor no longer refresh
            // this adapter; the old cursor is returned unclosed.
            oldCursor.unregisterDataSetObserver(observer);
        }

        cursor = newCursor;
        if (cursor != null) {
            rowIdColumn = newCursor.getColumnIndex("_id");
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }

        return oldCursor;
    }

    /**
     * An inner class, so its callbacks can update the adapter's dataValid and request a full
     * refresh.
     */
    public class CursorDataObserver extends DataSetObserver {
        private CursorDataObserver() {
        }

        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        public void onInvalidated() {
            super.onInvalidated();
            // While the data is invalid, getItemCount reports 0 until onChanged fires or a new
            // cursor is swapped in.
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
