/*
 * Swing action that calls the trace navigator's callSelectFirst on its panel, ignoring the event
 * details.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionRunner extends AbstractAction {

    private final TraceNavigator panel;

    ActionRunner(final TraceNavigator panel) {
        this.panel = panel;
    }

    public final void actionPerformed(final ActionEvent e) {
        TraceNavigator.callSelectFirst(panel);
    }
}
