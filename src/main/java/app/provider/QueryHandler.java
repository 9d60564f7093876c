package app.provider;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Forwards finished inserts, updates and deletes from Android's AsyncQueryHandler to optional
 * listeners. Each listener is held through a WeakReference, so one that nothing else references
 * can be collected and then silently gets no callbacks. ChangeListener hears all three operations;
 * InsertListener hears only inserts but also receives the token. As a Handler subclass, it must be
 * built on a thread with a Looper, and its callbacks arrive on that thread.
 */
public final class QueryHandler extends AsyncQueryHandler {
    public WeakReference<ChangeListener> changeListener;
    public WeakReference<InsertListener> insertListener;

    public interface ChangeListener {
        void onDeleted(Object cookie, int result);

        void onInserted(Object cookie, Uri uri);

        void onUpdated(Object cookie, int result);
    }

    public interface InsertListener {
        void onRowInserted(int token, Object cookie, Uri uri);
    }

    public QueryHandler(Context context) {
        super(context.getContentResolver());
    }

    public QueryHandler(Context context,ChangeListener changeListener) {
        super(context.getContentResolver());
        this.changeListener = new WeakReference<>(changeListener);
    }

    public QueryHandler(Context context,InsertListener insertListener) {
        super(context.getContentResolver());
        this.insertListener = new WeakReference<>(insertListener);
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        // When both listeners are set, one insert notifies the change listener first and then the
        // insert listener.
        if (this.changeListener != null && this.changeListener.get() !=null) {
            this.changeListener.get().onInserted(cookie, uri);
        }
        if (this.insertListener != null && this.insertListener.get() !=null) {
            this.insertListener.get().onRowInserted(token, cookie, uri);
        }
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);
        if (this.changeListener != null && this.changeListener.get() !=null) {
            this.changeListener.get().onDeleted(cookie, result);
        }
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        if (this.changeListener != null && this.changeListener.get() !=null) {
            this.changeListener.get().onUpdated(cookie, result);
        }
    }

    /**
     * After this call, completion callbacks still run but reach no listener.
     */
    public void clearListeners() {
        this.changeListener = null;
        this.insertListener = null;
    }
}
