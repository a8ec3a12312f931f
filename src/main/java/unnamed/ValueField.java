/*
 * Sets one named property of an element as an undoable change. A null value keeps the old property
 * entry and then stores null, and undo puts that entry back whole. A non-null value is swapped
 * with the current one, so execute and undo perform the same swap.
 */
package unnamed;

public class ValueField extends Lifecycle {
    public Attributed document;
    public String propertyName;
    public Object value;
    public ListenerEvent previousValue;

    public ValueField(Attributed document, String propertyName, Object value) {
        this.document = document;
        this.propertyName = propertyName;
        this.value = value;
    }

    public void execute() {
        if (this.value == null) {
            this.previousValue = captureOldEntry();
            this.document.putProperty(this.propertyName, (Object) null);
        } else {
            this.exchangeValue();
        }
    }

    public final void undo() {
        if (this.previousValue != null) {
            this.document.addProperty(this.propertyName, this.previousValue);
            // Cleared so that a redo captures the entry afresh in execute.
            this.previousValue = null;
        } else {
            this.exchangeValue();
        }
    }

    /**
     * With the property at 3 and value 5, execute stores 5 and keeps 3; undo then stores 3 and
     * keeps 5 again.
     */
    public final Object exchangeValue() {
        Object oldValue = currentValue();
        this.document.putProperty(this.propertyName, this.value);
        this.value = oldValue;
        return oldValue;
    }

    public final ListenerEvent captureOldEntry() {
        return (this.document.hasProperty(this.propertyName)) ? this.document.findProperty(this.propertyName) : null;
    }

    public final Object currentValue() {
        return (this.document.hasProperty(this.propertyName)) ? this.document.getValue(this.propertyName) : null;
    }
}
