package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Passes the state of a check box menu item to the system editor.
 */
class CheckBoxAction extends AbstractAction {
	private final TalvitecFrame owner;

	CheckBoxAction(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e) {
		// The event source must be a JCheckBoxMenuItem; any other source fails the cast.
		owner.getSystemEditor().setSelectedState(((javax.swing.JCheckBoxMenuItem)e.getSource()).getState());
	}
}
