/*
 * Swing action listener that forwards every action event, whatever its source or command, to its
 * panel's zoomIn.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionTrigger
    implements ActionListener {
    private final ProcessPanel owner;

    ActionTrigger(ProcessPanel processpanel) {
        owner = processpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        owner.zoomIn();
    }
}
