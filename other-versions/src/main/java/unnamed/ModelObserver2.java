/*
 * Passes each notification's argument, cast to StateRecord, to ChangeTarget.applyState for the
 * owning target.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ModelObserver2 implements Observer
{
    private final ChangeTarget owner;

    ModelObserver2(ChangeTarget changetarget)
    {
        owner = changetarget;
    }

    public final void update(Observable observable, Object obj)
    {
        ChangeTarget.applyState(owner, (StateRecord)obj);
    }
}
