package unnamed;

/**
 * Receives the changes the model fires. Every callback is empty, so a listener overrides only the
 * ones it needs. A listener added to a prototype hears the changes of every instance below it.
 */
public abstract class TitleListener {
	/**
	 * A property of some element was set, changed or removed (newValue null).
	 */
	public void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
	}
	public void afterInsert(Waypoint parent, Waypoint child) {
	}
	public void beforeRemove(Waypoint parent, Waypoint child) {
	}
	public void afterRemove(Waypoint parent, Waypoint child) {
	}
	public void inputChanged(Edge edge, Location oldPort, Location newPort) {
	}
	public void outputChanged(Edge edge, Location oldPort, Location newPort) {
	}
}
