/*
 * Forwards every list selection change, adjusting ones included, to ChangeTarget.selectionChanged
 * for the stored target.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener2 implements ListSelectionListener {
   private final ChangeTarget target;

    SelectionListener2(ChangeTarget target) {
      this.target = target;
   }

   public final void valueChanged(ListSelectionEvent e) {
      ChangeTarget.selectionChanged(this.target);
   }
}
