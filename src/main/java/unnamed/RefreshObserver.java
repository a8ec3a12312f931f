/*
 * Rebuilds the variables view's text on every notification from an observed object, ignoring the
 * update argument.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class RefreshObserver implements Observer {
    private final VariablesView owner;

    RefreshObserver(VariablesView owner) {
        this.owner = owner;
    }

    public final void update(final Observable o, final Object arg) {
        VariablesView.updateTextOf(this.owner);
    }
}
