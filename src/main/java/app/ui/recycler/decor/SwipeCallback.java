package app.ui.recycler.decor;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the given listener; dragDirs and swipeDirs go straight to the superclass constructor.
 */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public Listener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, Listener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    /**
     * Rows are never dragged, only swiped.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Hands the swiped row, its direction and its adapter position to the listener.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }
    }

    public interface Listener {
        /**
         * Screens that never attach their helper need not handle swipes.
         */
        default void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        }
    }
}
