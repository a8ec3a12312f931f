/*
 * Swing action that ignores its event and calls TalvitecFrame.saveSystemOf on the frame given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction2 extends AbstractAction {
	private final TalvitecFrame owner;

	CommandAction2(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		TalvitecFrame.saveSystemOf(owner);
	}
}
