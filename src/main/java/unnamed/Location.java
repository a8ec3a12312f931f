package unnamed;

/**
 * A location of a template. Its prototype is the template's "#location" entry, which gives the
 * defaults of x, y, name, invariant and the init/urgent/committed flags.
 */
public final class Location extends Waypoint {

	public Location(Attributed prototype) {
		super(prototype);
	}

	@Override
	public final void accept(Visitor visitor) throws Exception {
		visitor.visitLocation(this);
	}

	@Override
	public final Attributed resolveParent(Attributed template) {
		return (Attributed) template.getValue("#location");
	}

	/**
	 * A template has one initial location: setting init on this location clears it on the other
	 * locations of its template.
	 */
	@Override
	public final ListenerEvent putProperty(String propName, Object value) {
		if (propName.equals("init") && value != null && ((Boolean) value).booleanValue() && !getBooleanValue("init")) {
			Template template = getSession();
			if (template != null)
				for (Waypoint node = template.firstChild; node != null; node = node.nextSibling)
					if (node != this && node instanceof Location)
						node.putProperty("init", null);
		}
		return super.putProperty(propName, value);
	}
}
