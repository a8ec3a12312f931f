/*
 * Saves the navigator's trace file through TraceNavigator.callSaveTraceFile whenever the action is
 * performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction2 extends AbstractAction {
   private final TraceNavigator owner;

    ResetAction2(TraceNavigator instance) {
	   this.owner = instance;
   }

   public final void actionPerformed(ActionEvent e) {
	   TraceNavigator.callSaveTraceFile(this.owner);
   }
}
