/*
 * Shows or hides a separate empty-state view based on how many items the attached adapter reports.
 * setAdapter moves one shared observer from the old adapter to the new one, and that observer
 * calls updateEmptyState on full changes, inserts and removals. setEmptyView and setAdapter also
 * re-evaluate at once, so the empty view is correct before any data event arrives.
 */
package br.com.elsatra.mypet.view.controlador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.decor.CountProvider;

/**
 * When there is no Content to show in the adapter this view can have a
 * {@link #setEmptyView(View) emptyView} to inform the user.
 */
public class EmptyRecyclerView extends RecyclerView {

    /**
     * Set through setEmptyView; while null, no empty-state handling happens.
     */
    public View emptyView;

    /*
     * The Observer to determine empty or non-empty.
     */
    public final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public final void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            int count = getAdapter().getItemCount();
            // When the adapter implements CountProvider, its getCount decides emptiness instead of
            // getItemCount. An adapter holding rows can therefore still show the empty view if it
            // reports 0.
            if (getAdapter() instanceof CountProvider) {
                count = ((CountProvider) getAdapter()).getCount();
            }
            if (count > 0) {
                emptyView.setVisibility(GONE);
            } else {
                emptyView.setVisibility(VISIBLE);
            }
        } else if (emptyView != null) {
            // With no adapter attached, the list counts as empty.
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void setEmptyView(View view) {
        // The previous empty view is hidden so that two empty views never show at once.
        if (emptyView!=null) {
            emptyView.setVisibility(GONE);
        }
        this.emptyView = view;
        updateEmptyState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter current = getAdapter();
        if (current != null) {
            // The observer leaves the old adapter first, so that adapter's later events stop
            // toggling the empty view.
            current.unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        updateEmptyState();
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmptyRecyclerView(Context context) {
        super(context);
    }

}
