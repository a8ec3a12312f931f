package unnamed;

import java.util.Observable;
import java.util.Observer;

class RefreshObserver2 implements Observer
{
    private final VariablesPanel owner;

    RefreshObserver2(VariablesPanel variablespanel)
    {
        owner = variablespanel;
    }

    /**
     * Menu state is refreshed before the flags are reset. The notification argument is ignored.
     */
    public final void update(Observable observable, Object obj)
    {
        VariablesPanel.refreshMenuState(owner);
        VariablesPanel.resetFlagsOf(owner);
    }
}
