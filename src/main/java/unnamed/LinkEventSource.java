/*
 * Reacts to a location coordinate change by storing the changed element and asking its session to
 * run the NodeLinkListener visitor on behalf of this listener.
 */
package unnamed;

public final class LinkEventSource extends TitleListener {
	public Attributed location;
	public Visitor locationUpdater = new NodeLinkListener(this);
	public final TransitionPainter painter;

	public LinkEventSource(TransitionPainter o) {
		this.painter = o;
	}

	@Override
	public final void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
		// The element is stored before the visitor runs, so the visitor can read it back through
		// this listener.
		this.location = property.owner;
		this.location.getSession().acceptUnchecked(this.locationUpdater);
	}
}
