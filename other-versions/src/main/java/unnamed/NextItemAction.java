/*
 * Action that moves the selection in ChangeTarget's list one item forward and stops at the last
 * item; when nothing is selected in a non-empty list, it selects the first item.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextItemAction extends AbstractAction {
  private final ChangeTarget owner;

	NextItemAction(ChangeTarget r) {
		owner=r;
	}

	public final void actionPerformed(ActionEvent _ev) {
		int focusIndex  = ChangeTarget.getList(owner).getSelectedIndex();
		// With 3 items, index 1 becomes 2, index 2 stays put, and -1 falls through to the next
		// check.
		if (focusIndex >=0 && focusIndex < 
				ChangeTarget.getModel(owner).getSize()-1)
			ChangeTarget.getList(owner).setSelectedIndex(focusIndex+1);
		if (ChangeTarget.getModel(owner).getSize() > 0 && 
				(focusIndex==-1 || 
				 focusIndex > ChangeTarget.getModel(owner).getSize()))
			ChangeTarget.getList(owner).setSelectedIndex(0);
	}

}
