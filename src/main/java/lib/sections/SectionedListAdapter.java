package lib.sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter with sticky section headers: rows of one section share a header id, and
 * HeaderDecoration draws the header view bound for the section's first row.
 */
public interface SectionedListAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
