/*
 * Clears a node's "errors" property before handing the node to the superclass's prepare.
 */
package unnamed;

public final class ErrorReset extends EdgeVisitor {
	public final void prepare(final Node node) throws Exception {
		assert node != null;
		node.setProperty("errors", (Object) null);
		super.prepare(node);
	}	
}
