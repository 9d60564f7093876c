/*
 * Adapter base that tracks selected positions in a sparse boolean map, where a key that is present
 * means selected. Toggling or clearing refreshes every row; restoring adds positions without a
 * refresh.
 */
package app.ui.recycler.decor;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keys are adapter positions; an unselected position is marked by a deleted key, not by a
     * false value.
     */
    public SparseBooleanArray selectedItems;

    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    public boolean isSelected(int position) {
        // Builds the full key list on each call, so each check takes time in proportion to the
        // size of the selection.
        return getSelectedItems().contains(position);
    }

    public void toggleSelection(int position) {
        // Toggling position 4 twice adds key 4 and then deletes it, leaving the count unchanged.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Adds to the current selection without clearing it and, unlike toggleSelection, without
     * calling notifyDataSetChanged().
     */
    public void restoreSelection(ArrayList<Integer> selecionados) {
        for (int i = 0; i < selecionados.size(); i++) {
            selectedItems.put(selecionados.get(i), true);
        }
    }
}
