package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.AbstractListModel;

// List model over a vector of items: even list indices show the record of an
// item, odd indices show the item that follows.
public final class ExpressionListModel extends AbstractListModel {
	/**
	 * Item k sits at list index 2k, and odd index 2k+1 shows item k+1. Example: 3 items give
	 * indices 0 to 4, and index 3 shows item 2.
	 */
	private java.util.Vector items = new java.util.Vector();
	/**
	 * Kept in list-index space, not item space.
	 */
	public int selectedIndex = 0;
	
	public ExpressionListModel(Simulator simulator) {}

	// ************************************
	// Initializing state list and contents
	// ************************************

	public final void setRoot(EntryRecord root) {
		int size = getSize();
		
		if (size > 0) {
			// Removal is announced before the vector is replaced, while listeners still see the
			// old size.
			fireIntervalRemoved(this, 0, size - 1); // all items removed
		}
		
		items = new java.util.Vector(); // reset root and entry list
		this.selectedIndex = 0;
		
		if (root != null) {
			items.add(new Identifier(null, null, root));
			fireIntervalAdded(this, 0, 0);
		}
	}
	
	// *********************************
	// List operations (insert as split)
	// *********************************

	public final void insertItem(int atIndex, Identifier newItem) {
		assert (atIndex >= 0) && (atIndex < getSize()) && isItemIndex( atIndex);
		
		// Snip off everything after "atIndex" ...
		int itemIndex = atIndex/2;
		int oldSize = items.size();
		if (itemIndex < oldSize-1) {
			for( int i = oldSize-1; i>itemIndex; i--) {
				items.remove( i);
			}
			fireIntervalRemoved( this, 2*itemIndex+1, 2*oldSize-2);
		}

		// ... append our new item and update the selection index
		items.add(newItem);
		// Equals 2n-1, which is getSize(), so the selection sits one past the last index and
		// hasMoreItems() turns false.
		this.selectedIndex = (items.size()-1)*2 + 1;
		fireIntervalAdded( this, 2*itemIndex+1, 2*items.size()-2);
	}
	
	public final void setItems(java.util.Vector newItems, int root) {
		int oldSize = getSize();
		
		this.items = newItems;
		// With root 0 this is also getSize(), one past the last index.
		this.selectedIndex = (items.size()-root)*2 - 1;
		if (oldSize > 0)
			fireIntervalRemoved(this, 0, oldSize-1);
		if (getSize() > 0)
			fireIntervalAdded(this, 0, getSize()-1);
	}
	
	public final void refreshSelection() {
		items.get(selectedIndex/2);
	}
	
	// *******************************
	// List properties and get methods
	// *******************************
	
	public final boolean isItemIndex(int index) {
		return ( (index&1) == 0);
	}
	
	public final boolean isSeparatorIndex(int index) {
		return ( (index&1) == 1);
	}
	
	// True for indices at or after the selection and for the last index.
	public final boolean isFixedIndex(int index) {
		return ((index >= selectedIndex)
		||		isLastIndex(index));
	}
	
	// get.. : defined by ListModel interface
	public final int getSize() {
		// An empty vector gives 0, not -1.
		if (items.size() == 0) {
			return 0;
		} else {
			return (items.size()*2)-1;
		}
	}
	
	public final Object getElementAt(int index) {
		if (isItemIndex(index)) {
			return ((Identifier)items.get(index/2)).successor;
		} else {
			// Odd indices return the following Identifier itself, not its record.
			return items.get((index/2)+1);
		}
	}
	
	public final Identifier getItemAt(int index) {
		if (isItemIndex(index)) {
			return (Identifier)items.get(index/2);
		} else {
			return (Identifier)items.get((index/2)+1);
		}
	}
	
	public final boolean hasMoreItems() {
		return (selectedIndex < getSize());
	}
	
	public final boolean isLastIndex(int index) {
		return (index == getSize()-1);
	}
	
	public final int getLastIndex() {
		return getSize()-1;
	}
	
	// *****************
	// Trace persistence
	// *****************
	
	public final void load(VerificationResult result, InputStream stream) throws ParseException3, IOException {
		java.util.Vector state = new ResponseParser(new BufferedInputStream(stream)).readTrace(result);
		setItems(state, 0);
	}
	
	/**
	 * The root is written as a record line only. Each later record is followed by "name index"
	 * slot lines, with the index 1-based, and a "." line. A final "." ends the trace. Closing the
	 * writer also closes the stream.
	 */
	public final void save(OutputStream stream) throws IOException {
		BufferedWriter buffer = new BufferedWriter(new OutputStreamWriter(stream));
		buffer.write(((Identifier)items.get(0)).successor.toTextLine()); // write root
		
		// Write the following records, each with its slots
		for (int i = 1; i < items.size(); i++) {
			buffer.write(((Identifier)items.get(i)).successor.toTextLine());
			
			for (NamedSlot slot: ((Identifier)items.get(i)).slots) {
				buffer.write(String.valueOf(slot.declaration.processId));
				buffer.write(' ');
				buffer.write(String.valueOf(slot.index+1));
				buffer.write('\n');
			}
			
			buffer.write(".\n");
		}
		
		buffer.write(".\n");
		buffer.close();
	}
}
