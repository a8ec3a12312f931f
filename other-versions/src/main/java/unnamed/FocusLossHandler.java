/*
 * Flushes the error pane's text each time the listened component loses focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossHandler extends FocusAdapter {
   private final ErrorPane pane;

    FocusLossHandler(ErrorPane pane) {
      this.pane = pane;
   }

   public final void focusLost(FocusEvent e) {
      this.pane.flushText();
   }
}
