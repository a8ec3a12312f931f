/*
 * Holds one value and notifies observers only when it is set to a different reference, passing
 * them the old value, not the new one.
 */
package unnamed;

import java.util.Observable;

public final class ObservableHolder extends Observable {

    public Object value;

    public final void setValue(Object obj) {
        Object obj1 = value;
        if (obj != value) {
            setChanged();
            value = obj;
            notifyObservers(obj1);
        }
    }
    
    public final void replaceValue(Object model) {
        setValue(model);
    }

    public ObservableHolder() {
        value = null;
    }
}
