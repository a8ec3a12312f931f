/*
 * When performed, checks which tab the frame's tabbed pane shows. For the editor tab it calls the
 * system editor's onEditorShown, and for the simulator tab it calls the simulator's
 * onSimulatorShown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TabSwitchAction2 extends AbstractAction {
	private final TalvitecFrame owner;

	TabSwitchAction2(TalvitecFrame r) {
		owner=r;
	}

  public final void actionPerformed(ActionEvent e) {
    if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner)) 
      TalvitecFrame.getSystemEditor(owner).onEditorShown();
    if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner)) TalvitecFrame.getSimulatorOf(owner).onSimulatorShown();
  }

}
