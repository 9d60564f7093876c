/*
 * Supplies one integer count; implementers decide what it counts.
 */
package app.ui.recycler.decor;

public interface CountProvider {
    int getCount();
}
