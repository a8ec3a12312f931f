/*
 * Swing action that tells the owning frame's system editor to execute, whatever event triggered
 * it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction {
	private final TalvitecFrame owner;

	RunAction(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent evt) {
		owner.getSystemEditor().execute();
	}
}
