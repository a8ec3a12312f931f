package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionRunner extends AbstractAction {

    private final TraceControlPanel panel;

    ActionRunner(final TraceControlPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(final ActionEvent e) {
        // Delegates to the panel's first-entry selection whenever the action fires.
        TraceControlPanel.callSelectFirst(panel);
    }
}
