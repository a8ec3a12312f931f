/*
 * Holds one value and notifies observers, passing the old value, whenever a different object is
 * set.
 */
package unnamed;

import java.util.Observable;

/**
 * Holds any type of object and notifies observers with the previous value when it changes.
 **/
public final class Holder extends Observable
{
    public Object value = null;
    
    public final void setValue(Object obj)
    {
    	Object previous = value;
    	
        // Objects are compared by reference, so an equal but distinct object still notifies;
        // updateValue behaves the same way.
        if (obj != value)
        {
            this.setChanged();
            
            value = obj;

            this.notifyObservers(previous);
        }
    }
    
    public final void updateValue(Object obj)
    {
        setValue(obj);
    }
}
