/*
 * Receives click and long-click events with the view and its position.
 */
package app.ui.recycler.decor;

import android.view.View;

public interface ItemEventListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
