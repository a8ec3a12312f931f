package unnamed;

import java.util.Observable;
import java.util.Observer;

class DirtyResetObserver implements Observer {
    // Fields
    private final MscLogScrollPane scrollPane;

    DirtyResetObserver(MscLogScrollPane panel) {
        super();
        scrollPane = panel;
    }

    // Methods
    public final void update(Observable observable, Object arg) {
        // Any notification clears the dirty flag; the observable and the argument are ignored.
        scrollPane.logView.dirty = false;
    } // end of update
}
