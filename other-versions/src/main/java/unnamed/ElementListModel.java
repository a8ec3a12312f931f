/*
 * Shows a Vector of ParsedRecord entries as list rows, where each row's text comes from the
 * record's body ArcList. getEntryAt and getNodeAt give the body and header of a row.
 */
package unnamed;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class ElementListModel extends AbstractListModel {
    private Vector items;

    public ElementListModel(Vector vector) {
        items = vector;
    }

    public final int getSize() {
        return items.size();
    }

    public final Object getElementAt(int i) {
        ArcList record = getEntryAt(i);

        // A body with no entries is shown as the word deadlock instead of its description.
        return record.size() > 0 ? (Object) record.describe() : (Object) "deadlock";
    }

    public final ArcList getEntryAt(int index) {
        return ((ParsedRecord) items.elementAt(index)).getBody();
    }

    public final StateRecord getNodeAt(int index) {
        return ((ParsedRecord) items.elementAt(index)).getHeader();
    }

    /**
     * Linear scan using equals; returns -1 when no row's body matches.
     */
    public final int indexOfEntry(ArcList entry) {
        for (int i = 0; i < getSize(); ++i) {
            ArcList other = getEntryAt(i);

            if (other.equals(entry)) {
                return i;
            }
        }

        return -1;
    }
}
