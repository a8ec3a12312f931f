/*
 * Holds an element with source and target StateVariables references. Each setter swaps the
 * reference and then reports the old and new values. The report goes to listeners on this node and
 * on every node reached through the enclosing links, but only while a command stack is present.
 */
package unnamed;

import java.util.List;

public final class Document extends HistoryBase {
	public StateVariables source;
	public StateVariables target;
	
	public Document(final Node parent) {
		super(parent);
	}
	
	public final void setSource(final StateVariables newSource) {
		final StateVariables oldSource = this.source;
		this.source = newSource;
		// Fired after the assignment, so listeners read the new value from this.source and get the
		// old one as an argument.
		fireSourceChanged(oldSource);
	}

	public final void setTarget(final StateVariables newTarget) {
		final StateVariables oldTarget = this.target;
		this.target = newTarget;
		fireTargetChanged(oldTarget);
	}

	public final AttributeMap getNail() {
		// A new AttributeMap wrapping the "#nail" property is built on every call.
		return new AttributeMap((Node) getProperty("#nail"));
	}
	
	public final void accept(final Visitor visitor) throws Exception {
		visitor.accept(this);
	}

	public final void fireSourceChanged(final StateVariables oldSource) {
		// With no command stack nothing is reported. Otherwise the loop visits this node first,
		// then each enclosing node until the link is null; fireTargetChanged walks the same way.
		if (this.getCommandStack() != null) {
			Node p = this;
			do {
				if (p.listeners != null) {
					for (ModelListener listener : (List<ModelListener>) p.listeners) {
						listener.edgeAdded(this, oldSource, this.source);
					}
				}
			} while ((p = p.enclosing) != null);
		}
	}

	public final void fireTargetChanged(final StateVariables oldTarget) {
		if (this.getCommandStack() != null) {
			Node p = this;
			do {
				if (p.listeners != null) {
					for (ModelListener listener : (List<ModelListener>) p.listeners) {
						listener.edgeRemoved(this, oldTarget, this.target);
					}
				}
			} while ((p = p.enclosing) != null);
		}
	}
	
	public final Node resolve(final Node base) {
		// Reads the "#edge" property of the given base node, not of this document.
		return (Node) base.getProperty("#edge");
	}
}
