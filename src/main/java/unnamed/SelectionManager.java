package unnamed;

/*
 * High level selection and deselection of the elements of the editor canvas
 */
class SelectionManager {
	private final EditorPanel owner;

	SelectionManager(EditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * Clears the selection of every element on the canvas, one index at a time.
	 */
	private final void selectAll() {
		int sz = EditorPanel.getCanvas(owner).getCount();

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
		setSelected(ix, !EditorPanel.getCanvas(owner).isSelected(ix));
	}

	/**
	 * A negative index means no element and is reported as unselected without asking the canvas.
	 */
	public final boolean isSelected(int ix) {
		return (ix > -1 ? EditorPanel.getCanvas(owner).isSelected(ix) : false);
	}

	public final void setSelected(int ix, boolean selected) {
		EditorPanel.getCanvas(owner).setSelected(ix, selected);
	}

	static final void selectAllOf(SelectionManager manager) {
		manager.selectAll();
	}

}
