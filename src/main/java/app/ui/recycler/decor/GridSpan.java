package app.ui.recycler.decor;

import d.u.e.n_2;

/**
 * Keeps the given listener; width and height go straight to the superclass constructor.
 */
public class GridSpan extends n_2.d_2 {

    public Listener listener;

    public GridSpan(int width, int height, Listener listener) {
        super(width, height);
        this.listener = listener;
    }

    public interface Listener {
    }
}
