/*
 * Ties a menu item's state to a location's committed flag: urgent is cleared on every change, then
 * committed is set when the item became selected (ItemEvent.SELECTED is 1) and cleared otherwise.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleItemListener implements ItemListener {
   private final TalvitecElement owner;
   private final LocationPopupMenu menu;

    ToggleItemListener(LocationPopupMenu menu, TalvitecElement element) {
      this.menu = menu;
      this.owner = element;
   }

   public final void itemStateChanged(ItemEvent e) {
      TalvitecElement element = this.owner;
      ((Location)element).setUrgent(false);
      ((Location)element).setCommitted(e.getStateChange() == 1);
   }
}
