/*
 * Adds an optional Callback<T> to BaseInputDialog, plus three notify methods that forward a saved,
 * edited or removed item to it. The edited and removed calls also pass the item's list position.
 * Each method does nothing while listener is null.
 */
package app.ui.animal.dialog;

public abstract class CallbackDialog<T> extends BaseInputDialog {

    public interface Callback<T> {

        void onSaved(T saved);

        void onRemoved(T removed, int position);

        void onEdited(T edited, int position);

    }

    public Callback<T> listener;

    public void notifySaved(T saved) {
        if (listener != null) {
            listener.onSaved(saved);
        }
    }

    public void notifyUpdated(T edited, int pos) {
        if (listener != null) {
            listener.onEdited(edited, pos);
        }
    }

    public void notifyRemoved(T removed, int pos) {
        if (listener != null) {
            listener.onRemoved(removed, pos);
        }
    }

}
