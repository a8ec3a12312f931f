/*
 * Swing action that steps the trace panel forward through its static callStepForward hook on every
 * event, and ignores the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//////////////////////////////// EXECUTE ACTION /////////////////////////////////

class NextStepAction extends AbstractAction {
	private final TraceNavigator owner;

	NextStepAction(TraceNavigator owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		TraceNavigator.callStepForward(this.owner);
	}
}
