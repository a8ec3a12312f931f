/*
 * Applies an item event to a location element: committed is cleared, and urgent follows whether
 * the item became selected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OptionItemListener
    implements ItemListener
{

    /**
     * A state change of 1 is ItemEvent.SELECTED. The element must be a Location, and committed is
     * always left false here.
     */
    public final void itemStateChanged(ItemEvent ie)
    {
        ((Location)element).setCommitted(false);
        ((Location)element).setUrgent(ie.getStateChange() == 1);
    }

    private final LocationPopupMenu owner;
    private final TalvitecElement element;

    OptionItemListener(LocationPopupMenu locationpopupmenu, TalvitecElement element1)
    {
        super();
        owner = locationpopupmenu;
        element = element1;
    }
}
