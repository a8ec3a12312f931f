package unnamed;

import java.util.Observable;
import java.util.Observer;

class RefreshObserver implements Observer {
    private final VariablesPanel owner;

    RefreshObserver(VariablesPanel owner) {
        this.owner = owner;
    }

    /**
     * Any notification rebuilds the panel's text, whatever arg holds.
     */
    public final void update(final Observable o, final Object arg) {
        VariablesPanel.updateTextOf(this.owner);
    }
}
