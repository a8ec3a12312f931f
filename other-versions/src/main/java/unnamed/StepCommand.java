/*
 * advance records the node's parent and detaches the node; apply reinserts it there before its
 * anchor, so advance must run first.
 */
package unnamed;

public final class StepCommand extends Stage {
	public HistoryBase node;
	public HistoryBase next;

	public StepCommand(final HistoryBase node) {
		this.node = node;
	}

	public final void advance() {
		next = (HistoryBase) node.parent;
		node.detach();
	}

	public final void apply() {
		next.insertBefore(node, node.anchor);
	}
}
