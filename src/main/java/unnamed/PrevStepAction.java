package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrevStepAction extends AbstractAction {
   private final TraceNavigator owner;

    PrevStepAction(TraceNavigator instance) {
      this.owner = instance;
   }

   /**
    * Steps the trace back one step through the owning panel.
    */
   public final void actionPerformed(ActionEvent e) {
      TraceNavigator.callStepBackward(this.owner);
   }
}
