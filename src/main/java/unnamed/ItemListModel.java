package unnamed;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model for viewing a vector of identifiers.
 *
 * @see Identifier
 */
public final class ItemListModel extends AbstractListModel {
    /** The contained items */
    private Vector items;
    
    
    /** Create a new list model for the given item vector. */
    public ItemListModel(Vector items) {
        this.items = items;
    }
    
    public final int getSize() {
        return items.size();
    }

    /** Obtain item text at an index. */
    public final Object getElementAt(int index) {
        // The list shows each identifier's text, not the object itself.
        return getItem(index).getText();
    }

    /** Obtain item at an index. */
    public final Identifier getItem(int index) {
        // The vector must hold only Identifier objects, or this cast fails.
        return (Identifier)items.get(index);
    }
    
    /**
     * Find the index of an item with the same values and name as the
     * given one.
     */
    public final int indexOfItem(Identifier originator) {
        for (int i = 0; i < getSize(); i++) {
            Identifier item = getItem(i);
	    // Items are matched on values and name, not on identity. Returns -1 when nothing matches.
	    if (Arrays.equals(item.slots, originator.slots) &&
		item.successor.equals(originator.successor)) {
                return i;
            }
        }
        return -1;
    }
}
