/*
 * A command that handles a null value by saving the old entry and removing the property. Otherwise
 * it exchanges the value and, if that returns null, stores x and y on the record.
 */
package unnamed;

public final class ErrorMessage extends ValueField {

	public int x, y;

	public ErrorMessage(Attributed document, String name, Object value, int x, int y) {
		super(document, name, value);
		this.x = x;
		this.y = y;
	}
	@Override
	public final void execute() {
		if (value == null) {
			this.previousValue = captureOldEntry();
			document.putProperty(propertyName, null);
			return;
		}
		if (exchangeValue() == null) {
			ListenerEvent id = document.findProperty(propertyName);
			id.putProperty("x", x);
			id.putProperty("y", y);
		}
	}
}
