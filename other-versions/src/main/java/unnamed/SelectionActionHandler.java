/*
 * Sets a split ratio of 0.63 for the tab being shown: the system editor's divider on the editor
 * tab, the simulator's split on the simulator tab; other tabs are left alone.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectionActionHandler extends AbstractAction {
   private final TalvitecFrame frame;

    SelectionActionHandler(TalvitecFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      if(TalvitecFrame.getTabbedPane(this.frame).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(this.frame)) {
         TalvitecFrame.getSystemEditor(this.frame).setDividerRatio(0.63F);
      }

      if(TalvitecFrame.getTabbedPane(this.frame).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(this.frame)) {
         TalvitecFrame.getSimulatorOf(this.frame).setSplitRatio(0.63F);
      }

   }
}
