/*
 * Selects, deselects and toggles canvas items by index for an EditorToolBar; every change goes
 * through setSelected, and the canvas is fetched anew on each call.
 */
package unnamed;

/*
 * High level selection and deselection of the elements of the editor canvas
 */
class SelectionManager {
	private final EditorToolBar owner;

	SelectionManager(EditorToolBar owner) {
		this.owner = owner;
	}

	private final void deselectAll() {
		// Every index from 0 to count - 1 is deselected, including items already unselected.
		int sz = EditorToolBar.canvasOf(owner).getItemCount();

		for(int i = 0; i < sz; ++i)
			deselect(i);
	}

	public final void deselect(int ix) {
		setSelected(ix, false);
	}

	public final void select(int ix) {
		setSelected(ix, true);
	}

	public final void toggle(int ix) {
		setSelected(ix, !EditorToolBar.canvasOf(owner).isItemSelected(ix));
	}

	public final boolean isSelected(int ix) {
		// Negative indexes such as -1 read as not selected without touching the canvas; the other
		// methods pass the index through unchecked.
		return (ix > -1 ? EditorToolBar.canvasOf(owner).isItemSelected(ix) : false);
	}

	public final void setSelected(int ix, boolean selected) {
		EditorToolBar.canvasOf(owner).setItemSelected(ix, selected);
	}

	static final void deselectAllOf(SelectionManager manager) {
		manager.deselectAll();
	}

}
