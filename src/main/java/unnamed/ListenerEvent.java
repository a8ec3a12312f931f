/*
 * Holds a value under an owner. findKey scans the owner's entries for the one whose value is this
 * very object, compared by identity, and returns its key or null. resolveParent looks up the
 * property under that key in the new owner's parent.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ListenerEvent extends Attributed {
	public Object value;
	
	public ListenerEvent(Attributed owner, Attributed parent, Object value) {
		super(parent);
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public final void accept(Visitor visitor) throws Exception {
		visitor.visitElement(this);
	}
	
	public final String findKey() {
		for (Iterator it = owner.getEntries().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			if (entry.getValue() == this) {
				return (String)entry.getKey();
			}
		}
		
		return null;
	}
	
	@Override
	public final Attributed resolveParent(Attributed newOwner) {
		return newOwner.parent.findProperty(findKey());
	}
}
