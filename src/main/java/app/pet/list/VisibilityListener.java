package app.pet.list;

/**
 * Receives list screen changes: add menu, selection mode and search mode.
 */
public interface VisibilityListener {
	void onAddMenuToggled(boolean open, boolean startSearch);

	void onSelectionModeChanged(boolean active);

	void onSearchModeChanged(boolean active);
}
