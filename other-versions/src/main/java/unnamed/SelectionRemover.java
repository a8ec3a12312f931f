/*
 * Visitor that, for each visited element, removes that element's box of the editor's type from the
 * selection set and tells the controller, then visits the children.
 */
package unnamed;

class SelectionRemover extends SafeNodeVisitor {
	private final SortedBoxSet selection;
	private final ElementPainter editor;

	SelectionRemover(ElementPainter editor, SortedBoxSet boxes) {
		this.editor = editor;
		this.selection = boxes;
	}

	public final void visitChildren(TalvitecElement elem) {
		int ix = selection.indexOf(elem, editor.type);

		if(ix > -1) {
			if(selection.isVisible(ix))
				editor.controller.setActiveIndex(-1);
			// The controller is told before remove, while ix still points at the entry being
			// dropped.
			editor.controller.elementRemoved(ix);
			selection.remove(ix);
		}

		super.visitChildren(elem);
	}
}
