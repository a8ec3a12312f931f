/*
 * Asks the panel's callback to hide the process named by the panel. Both are read when the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideListener implements ActionListener {
    // Fields
    private final ProcessPanel panel;

    HideListener(ProcessPanel panel) {
        super();
        this.panel = panel;
    }

    // Methods
    public final void actionPerformed(ActionEvent event) {
        ProcessPanel.getCallback(panel).hideProcess(ProcessPanel.getProcessName(panel));
    } // end of actionPerformed
} // end of class HideListener
