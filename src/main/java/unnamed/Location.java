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

	/**
	 * The command that sets or clears init on this location. Setting it clears init on the
	 * template's other initial location by a command of its own, so that undo gives both back.
	 */
	public final Lifecycle createInitField(boolean init) {
		final Lifecycle field = new ValueField(this, "init", init);
		final Template template = getSession();
		if (init && template != null)
			for (Waypoint node = template.firstChild; node != null; node = node.nextSibling)
				if (node != this && node instanceof Location && node.getBooleanValue("init"))
					return new LifecycleGroup(new ValueField(node, "init", null), field);
		return field;
	}
}
