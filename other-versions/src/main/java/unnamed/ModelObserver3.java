/*
 * Observer that calls modelChanged on its target for every notification, ignoring the observable
 * and argument.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ModelObserver3 implements Observer {
    private final ChangeTarget target;

    ModelObserver3(ChangeTarget target) {
        this.target = target;
    }

    public final void update(Observable observable, Object obj) {
        target.modelChanged();
    }
}
