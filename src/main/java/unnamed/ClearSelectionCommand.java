package unnamed;

/**
 * Removes the "errors" entry of every element and property it visits, before new errors are
 * attached. It is run as a visitor (system.acceptUnchecked), outside the undo history, so it does
 * not change the revision.
 */
public final class ClearSelectionCommand extends ElementVisitor {
	@Override
	public final void visitLabel(Attributed element) throws Exception {
		// Removed before the properties are walked, so the map is not changed while iterated.
		element.putProperty("errors", null);
		super.visitLabel(element);
	}
}
