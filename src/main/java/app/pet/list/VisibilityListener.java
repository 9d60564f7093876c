package app.pet.list;

/**
 * Receives list state changes: visibility, loading and empty.
 */
public interface VisibilityListener {
	void onVisibilityChanged(boolean visible, boolean animate);

	void onLoadingChanged(boolean loading);

	void onEmptyChanged(boolean empty);
}
