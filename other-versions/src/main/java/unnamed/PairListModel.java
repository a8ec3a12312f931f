package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.AbstractListModel;

/* PairListModel - List model holding the root state at index 0, followed by
   pairs of an arc (odd index) and the state record it leads to (even index).
*/
public class PairListModel extends AbstractListModel {
    /**
     * The list holds the root at index 0, then arc and state pairs at odd and even indices, so an
     * arc and its state sit at 2k+1 and 2k+2.
     */
    private ChangeTarget owner;
    private StateRecord root;
    private Vector items;
    private int pairCount;

    // Constructor
    public PairListModel(ChangeTarget owner) {
        this.owner = owner;
        items = new Vector();
        pairCount = 0;
        root = null;
    }
    
    // records the root state, and clears the list if there is no root
    public final void setRoot(StateRecord record) {
        root = record;
        if (root != null)
            // update the model
            rebuildItems(new Vector(), new Vector());
        else if (getSize() > 0) {
            // remove all items
            int n = getSize();
            // The old vector is dropped before listeners are told, so they see an empty model when
            // the removal arrives.
            items = new Vector();
            pairCount = 0;
            fireIntervalRemoved(this, 0, n - 1);
        }
    }

    // drops the items after the given offset if needed, and adds the given pair
    public final void appendPair(int offset, ArcList arc, StateRecord record) {
        // test if the given offset is before the end, and remove the tail if needed
        int n = items.size();
        // The tail is cut only when the offset lies before the last item. An odd offset is rounded
        // down so the state before it is kept: offset 3 with 7 items removes indices 3 to 6.
        if (offset >= 0 && offset < n - 1) {
            int high = offset;
            if (high % 2 == 1) high--;

            // remove all items after 'high'
            for (int i = n - 1; i > high; i--)
                items.remove(i);

            // notify the model
            fireIntervalRemoved(this, high + 1, n - 1);
        }

        // add the pair
        items.addElement(arc);
        items.addElement(record);
        // After an append every item counts as a pair, so no items remain pending.
        pairCount = items.size();
        fireIntervalAdded(this, items.size() - 2, items.size() - 1);
    }

    // rebuilds the list from the root and the pairs of both given vectors
    public final void rebuildItems(Vector keys, Vector values) {
        // only the pairs of the first vector, plus the root, are counted
        pairCount = 2 * keys.size() + 1;

        // store the original size
        int old = items.size();

        // start a new list with the root
        items = new Vector();
        items.add(root);
        int idx;
        // append the arc and state of each parsed record
        for (idx = 0; idx < keys.size(); idx++) {
            ParsedRecord p = (ParsedRecord) keys.get(idx);
            items.add(p.getBody());
            items.add(p.getHeader());
        }
        for (idx = 0; idx < values.size(); idx++) {
            ParsedRecord p = (ParsedRecord) values.get(idx);
            items.add(p.getBody());
            items.add(p.getHeader());
        }

        // done calculating size of list
        int n = items.size();
            
        // inform the view, to update the affected children, first:
        // removal of obsolete items
        if (n < old)
            fireIntervalRemoved(this, n, old - 1);
            
        // then refresh apparent items (either updates or shows new items)
        fireContentsChanged(this, 0, n - 1);
            
        // last, addition of new items
        if (n > old)
            fireIntervalAdded(this, old, n - 1);
    }
    
    // appends the arc at the current count together with the state it leads to
    public final void addNextItem() {
        // Requires a pending item at pairCount. After rebuildItems pairCount is odd, so this reads
        // an arc.
        ArcList arc = (ArcList) items.get(pairCount);

        // add the pairs
        items.add(arc);
        items.add(owner.stateAfter(arc));
        pairCount += 2;

        // notify the model
        fireContentsChanged(this, pairCount - 2, pairCount - 1);
        fireIntervalAdded(this, items.size() - 2, items.size() - 1);
    }

    public final int getPairCount() {
        return pairCount;
    }
    
    public final boolean isKeyIndex(int i) {
        return (i & 1) == 0;
    }

    public final boolean isValueIndex(int i) {
        return (i & 1) == 1;
    }

    /**
     * The last index is always reported as pending, even when every item has been counted.
     */
    public final boolean isPendingIndex(int i) {
        return i >= getPairCount() || i == getSize() - 1;        
    }

    public final boolean hasPendingItems() {
        return getPairCount() < getSize();
    }

    public final boolean isLastIndex(int i) {
        return i == getSize() - 1;
    }

    public final int getLastIndex() {
        return getSize() - 1;
    }

    // returns the number of elements in the array
    public final int getSize() {
        return items.size();
    }

    // returns the object found at the given index
    public final Object getElementAt(int i) {
        return items.get(i);
    }

    /**
     * Index 0 is the root, so pair idx sits at 2*idx+1 and 2*idx+2: pair 1 is at indices 3 and 4.
     */
    private final ParsedRecord getPair(int idx) {
        ArcList q = (ArcList) items.get(2 * idx + 1);    // arc
        StateRecord r = (StateRecord) items.get(2 * idx + 2);    // state

        return new ParsedRecord(q, r);
    }

    // reads the root state and the following pairs from the stream
    public final void load(TemplateSet templates, InputStream in)
        throws ModelException {
        TokenReader p = new TokenReader(in);
        p.nextToken();
        // The root is read before rebuildItems, so it lands at index 0.
        root = StateRecord.read(templates, p);

        // read pairs until the end token
        Vector keys = new Vector();
        while (p.nextToken() != 1) {
          keys.addElement(ParsedRecord.parse(templates, p));
        }
        // rebuild the list from the root and the read pairs
        rebuildItems(keys, new Vector());
    }

    // writes the root state and all pairs to the specified stream
    public final void save(OutputStream out) throws IOException {
        BufferedWriter buf = new BufferedWriter(new OutputStreamWriter(out));
        // Requires a root; a null root fails here before anything is written.
        buf.write(root.format());
        buf.write('\n');

        // now write all pairs
        int idx, n = items.size() / 2;
        for (idx = 0; idx < n; idx++)
            buf.write(getPair(idx).toString());
                  
        // end indicator
        buf.write(".\n");
        // Closing the writer also closes the given stream.
        buf.close();
    }
}
