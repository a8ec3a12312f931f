/*
 * Swing action that, once the frame's unsaved-changes check returns true, resets the frame's save
 * dialog and then creates a new system; otherwise it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepAction extends AbstractAction {
	private final TalvitecFrame owner;

	StepAction(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e) {
		if (owner.confirmUnsavedChangesOf()) {
			owner.getTaSaveDialogOf().reset();
			owner.newSystem();
		}
	}
}
