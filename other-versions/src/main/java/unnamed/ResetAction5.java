/*
 * Action that calls showAll on the frame's system editor, which it fetches again through
 * TalvitecFrame's static getter on each event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//////////////////////////////// RESET ACTION /////////////////////////////////

class ResetAction5 extends AbstractAction {
	private final TalvitecFrame owner;

	ResetAction5(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		TalvitecFrame.getSystemEditor(this.owner).showAll();
	}
}
