/*
 * On any notification, refreshes the owning variables view's menu state and then resets its flags;
 * the observable and the argument are ignored.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class RefreshObserver2 implements Observer
{
    private final VariablesView owner;

    RefreshObserver2(VariablesView variablespanel)
    {
        owner = variablespanel;
    }

    public final void update(Observable observable, Object obj)
    {
        VariablesView.refreshMenuState(owner);
        VariablesView.resetFlagsOf(owner);
    }
}
