package app.provider;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Listeners are held weakly, so this handler never keeps them alive. A collected listener silently
 * receives nothing.
 */
public final class QueryHandler extends AsyncQueryHandler {
    public WeakReference<ChangeListener> changeListener;
    public WeakReference<InsertListener> insertListener;

    public interface ChangeListener {
        void onDeleted(Object obj, int i);

        void onInserted(Object obj, Uri uri);

        void onUpdated(Object obj, int i);
    }

    public interface InsertListener {
        void onRowInserted(int i, Object obj, Uri uri);
    }

    /**
     * Each constructor sets at most one listener, and this one sets none, so it delivers no
     * callbacks.
     */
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
    public void onInsertComplete(int i, Object obj, Uri uri) {
        super.onInsertComplete(i, obj, uri);
        if (this.changeListener != null && this.changeListener.get() !=null) {
            ((ChangeListener) this.changeListener.get()).onInserted(obj, uri);
        }
        if (this.insertListener != null && this.insertListener.get() !=null) {
            ((InsertListener) this.insertListener.get()).onRowInserted(i, obj, uri);
        }
    }

    @Override
    public void onDeleteComplete(int i, Object obj, int i2) {
        super.onDeleteComplete(i, obj, i2);
        if (this.changeListener != null && this.changeListener.get() !=null) {
            ((ChangeListener) this.changeListener.get()).onDeleted(obj, i2);
        }
    }

    @Override
    public void onUpdateComplete(int i, Object obj, int i2) {
        super.onUpdateComplete(i, obj, i2);
        if (this.changeListener != null && this.changeListener.get() !=null) {
            ((ChangeListener) this.changeListener.get()).onUpdated(obj, i2);
        }
    }

    /**
     * Drops both references, so later completions notify no one.
     */
    public void clearListeners() {
        this.changeListener = null;
        this.insertListener = null;
    }
}
