package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * The <code>PropertyBag</code> is a node that holds a single value.
 * It finds its own key by looking itself up among the entries of
 * its parent.
 */
public final class PropertyBag extends Node {
	public Object payload;

	public PropertyBag(final Node parent, final Node enclosing,
			final Object payload) {
		super(enclosing);
		// The superclass takes the enclosing node; the parent is set separately.
		this.parent = parent;
		this.payload = payload;
	}

	public final void accept(final Visitor visitor) throws Exception {
		visitor.accept(this);
	}

	public final String findKey() {
		// Matches by identity; null if this bag is not among the parent's entries.
		for (final Map.Entry e : (Set<Map.Entry>) parent.childEntries()) {
			if (e.getValue() == this)
				return (String) e.getKey();
		}

		return null;
	}

	public final Node resolve(final Node base) {
		// Looks up this bag's key on the base node's enclosing node.
		return base.enclosing.getChild(findKey());
	}
}
