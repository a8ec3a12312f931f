/*
 * Action that sets zoom to 0.5 on the system editor or the simulator, whichever matches the
 * frame's selected tab; on any other tab it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction3 extends AbstractAction {
	private final TalvitecFrame owner;

	ZoomAction3(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		if(TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner))
			TalvitecFrame.getSystemEditor(owner).setZoom(0.5F);

		if(TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner))
			TalvitecFrame.getSimulatorOf(owner).setZoom(0.5F);
	}
}
