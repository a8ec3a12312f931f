/*
 * On an action, refreshes the system editor when the editor tab is selected and the simulator when
 * the simulator tab is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TabSwitchAction extends AbstractAction { 
  private final TalvitecFrame owner;
  
  TabSwitchAction(TalvitecFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent anEvent) {
    // The two checks are separate, so both views refresh if both tab indexes are equal.
    if(TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner)) 
        TalvitecFrame.getSystemEditor(owner).refresh();
    if(TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner)) 
      TalvitecFrame.getSimulatorOf(owner).refresh();
  }
}
