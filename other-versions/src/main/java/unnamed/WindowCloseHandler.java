/*
 * Window listener that exits the application through the owner editor when a window close is
 * requested.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
    private final Editor owner;

    WindowCloseHandler(final Editor owner) {
        this.owner = owner;
    }

    public final void windowClosing(final WindowEvent e) {
        Editor.exitApplicationOf(owner);
    }
}
