/*
 * Stores named property records (ListenerEvent) in a map that is created only when first needed.
 * Lookups go up the parent chain, so a name missing here is taken from the nearest ancestor that
 * has it. putProperty and addProperty write entries and call fireChange. fireChange notifies
 * listeners on the changed record and on each of its ancestors, but only when getContext, resolved
 * through the owner chain, is non-null. clone and setParent rebuild each record's owner or parent
 * link for its new holder.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class Attributed implements Cloneable {

	public Attributed owner;
	public Map entries;
	public List listeners;
	public Attributed parent;

	public Attributed(Attributed parent) {
		this.parent = parent;
	}

	public final boolean hasProperty(String propName) {
		return (entries != null && entries.containsKey(propName));
	}
	/**
	 * Local entries are checked first, then the search recurses through parent, so the nearest
	 * definition wins; returns null if no object on the chain has the name.
	 */
	public final ListenerEvent findProperty(String propName) {
		ListenerEvent rv = null;
		if (entries != null)
			rv = (ListenerEvent)entries.get(propName);
		if (rv == null && parent != null)
			rv = parent.findProperty(propName);
		return rv;
	}
	public final ListenerEvent getLocalProperty(String name) {
		return (entries == null) ? null : (ListenerEvent)entries.get(name);
	}
	public final Object getValue(String propName) {
		final ListenerEvent ad = findProperty(propName);
		return ad == null ? null : ad.value;
	}
	public final boolean getBooleanValue(String propName) {
		final Object value = getValue(propName);
		return value != null && (Boolean)value;
	}
	public final int getX() {
		return (Integer) getValue("x");
	}
	public final int getY() {
		return (Integer) getValue("y");
	}
	/**
	 * Four cases. Absent with a null value does nothing and returns null, and no map is created
	 * when none exists. Present with null removes the entry and fires old to null. Absent with a
	 * non-null value creates a record whose second constructor argument is whatever findProperty
	 * then finds up the parent chain, since no local entry exists yet. Present with non-null
	 * updates the same record in place.
	 */
	public ListenerEvent putProperty(String propName, Object value) {
		ListenerEvent id;
		if (entries == null) {
			if (value == null) 
				return null;
			entries = new HashMap();
			id = null;
		}
		else {
			id = (ListenerEvent)entries.get(propName);
		}

		if (id != null && value == null) {
			entries.remove(propName);
			fireChange(id, propName, id.value, null);
			id = null;
		}
		else if (id == null && value != null) {
			entries.put(propName, id = new ListenerEvent(this, findProperty(propName), value));
			fireChange(id, propName, null, value);
		}
		else if (id != null && value != null) {
			final Object old = id.value;
			id.value = value;
			fireChange(id, propName, old, value);
		}

		return id;
	}
	/**
	 * Delimiters come back as tokens, so "a/b:c" yields a, /, b, :, c. A slash moves into the
	 * object stored as the value of the preceding name. A colon moves into that name's property
	 * record itself. The last token is written on the object reached, so here c is set on
	 * getValue("a").findProperty("b").
	 */
	public final void setByPath(String path, Object value) {
		Attributed w = this;
		final StringTokenizer st = new StringTokenizer(path, "/:", true);
		String token = st.nextToken(), key = null;
		while (st.hasMoreTokens()) {
			key = st.nextToken();
			if (key.equals(":")) {
				w = w.findProperty(token);
				token = st.nextToken();
			}
			else {
				w = (Attributed)w.getValue(token);
				token = st.nextToken();
			}
		}

		w.putProperty(token.intern(), value);
	}
	/**
	 * Expects alternating path and value elements, consumed two at a time.
	 */
	public final void setAll(Object[] data) {
		int i = 0;
		while (i < data.length) {
			final String path = data[i++].toString();
			setByPath(path, data[i++]);
		}
	}
	public final void addProperty(String id, ListenerEvent prop) {
		assert prop != null;
		assert prop.owner == this;
		if (entries == null) 
			entries = new HashMap();
		assert !entries.containsKey(id);
		entries.put(id, prop);
		fireChange(prop, id, null, prop.value);
	}
	public final Set getEntries() {
		return (entries == null) ? null : entries.entrySet();
	}
	public final void addListener(TitleListener p) {
		if (listeners == null)
			listeners = new LinkedList();
		listeners.add(p);
	}
	public final void removeListener(TitleListener p) {
		if (listeners != null)
			listeners.remove(p);
	}
	public void accept(Visitor v) throws Exception {
		v.visitLabel(this);
	}
	public final void acceptUnchecked(Visitor v) {
		try {
			accept(v);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new AssertionError(ex);
		}
	}
	/**
	 * Notification starts at the changed record, not at this object, then climbs its parent links.
	 */
	public final void fireChange(ListenerEvent source, String prop, Object oldValue, Object newValue) {
		if (getContext() != null) {
			Attributed l = source;
			do
				if (l.listeners != null) for (TitleListener p : (List<TitleListener>) l.listeners) {
					p.propertyChanged(source, prop, oldValue, newValue);
				}
			while ((l = l.parent) != null);
		}
	}
	public SystemModel getContext() {
		return owner != null ? owner.getContext() : null;
	}
	public Template getSession() {
		return owner != null ? owner.getSession() : null;
	}
	/**
	 * The copy has no owner or parent and gets a new map of cloned records, each re-owned by the
	 * copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		final Attributed w = (Attributed)super.clone();
		w.owner = null;
		w.parent = null;
		if (entries != null) {
			w.entries = new HashMap();
			ListenerEvent ad2;
			for (Map.Entry entry : (Set<Map.Entry>)getEntries()) {
				ad2 = (ListenerEvent)(((ListenerEvent)entry.getValue()).clone());
				ad2.owner = w;
				w.entries.put((String)entry.getKey(), ad2);
			}
		}
		return w;
	}
	public Attributed resolveParent(Attributed parent) {
		return null;
	}
	public final void reparent(Attributed parent) {
		this.setParent(resolveParent(parent));
	}
	/**
	 * After the parent is stored, each local record calls reparent(this), so its own parent is
	 * recomputed through resolveParent from this object.
	 */
	public void setParent(Attributed parent) {
		this.parent = parent;
		if (entries != null) for (Map.Entry entry : (Set<Map.Entry>)getEntries()) {
			((ListenerEvent)entry.getValue()).reparent(this);
		}
	}
}
