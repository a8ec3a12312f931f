/*
 * Calls TalvitecFrame.showAboutDialogOf for the frame given at construction whenever the action is
 * performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerActionNo extends AbstractAction {
   private final TalvitecFrame owner;

    OwnerActionNo(TalvitecFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      TalvitecFrame.showAboutDialogOf(this.owner);
   }
}
