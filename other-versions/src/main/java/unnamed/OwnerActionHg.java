package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerActionHg extends AbstractAction {
   private final TraceControlPanel owner;

    OwnerActionHg(TraceControlPanel instance) {
      this.owner = instance;
   }

   /**
    * Steps the trace back one step through the owning panel.
    */
   public final void actionPerformed(ActionEvent e) {
      TraceControlPanel.callStepBackward(this.owner);
   }
}
