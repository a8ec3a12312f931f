/*
 * Swing action that toggles the navigator's random mode. It calls startRandom when the navigator
 * is not randomizing and stopRandom otherwise, so repeated triggers alternate between the two.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {
    private final TraceNavigator owner;

    ToggleAction(TraceNavigator owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        if (!TraceNavigator.isRandomizing(owner)) {
            TraceNavigator.callStartRandom(owner);
        }
        else {
            TraceNavigator.callStopRandom(owner);
        }
    }

}
