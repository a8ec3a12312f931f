/*
 * Reacts to a location coordinate change by storing the changed element and asking its session to
 * run the BoundsUpdater visitor for this listener's policy.
 */
package unnamed;

public final class LocationListener extends TitleListener {
	public Attributed location;
	public Visitor locationUpdater = new BoundsUpdater(this);
	public final BasePolicy policy;

	public LocationListener(BasePolicy p) {
		this.policy = p;
	}

	@Override
	public final void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
		// The element is stored first so the visitor can read it back through this listener.
		this.location = property.owner;
		this.location.getSession().acceptUnchecked(this.locationUpdater);
	}
}
