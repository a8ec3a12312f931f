/*
 * Item listener that copies a check box state onto a location: selected makes it initial,
 * deselected clears that flag. The target must be a Location, or the cast throws.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckStateListener implements ItemListener {
    private final ModelElement target;
    private final LocationPopupMenu owner;

    CheckStateListener(LocationPopupMenu owner, ModelElement target) {
        this.owner = owner;
        this.target = target;
    }

     public final void itemStateChanged(ItemEvent itemEvent) {
        ((Location) target).setInitial(itemEvent.getStateChange() == ItemEvent.SELECTED);
     }
}
