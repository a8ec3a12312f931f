/*
 * On any property change while the frame has a progress dialog, cancels the verification task,
 * calls resumeEngineOf and syncSystemModelOf, logs a cancellation line and hides the dialog.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CancelOnChangeListener implements PropertyChangeListener { 
  private final TalvitecFrame owner;
  
  CancelOnChangeListener(TalvitecFrame owner) {
    this.owner = owner;
  }
  public final void propertyChange(PropertyChangeEvent arg0) {
      if (TalvitecFrame.getProgressDialog(owner)!=null) {
          TalvitecFrame.getVerificationTask(owner).stop();
          TalvitecFrame.resumeEngineOf(owner);
          TalvitecFrame.syncSystemModelOf(owner); 
          TalvitecFrame.getVerifier(owner).appendText("Operation cancelled!\n"); 
          TalvitecFrame.getProgressDialog(owner).setVisible(false);
      }
  }
}
