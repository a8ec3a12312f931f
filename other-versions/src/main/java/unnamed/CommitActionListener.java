/*
 * Action listener that, on any event, calls commit on the list model of the SelectionDialog it was
 * built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitActionListener implements ActionListener {
	private final SelectionDialog owner;

	CommitActionListener(SelectionDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		SelectionDialog.getListModel(owner).commit();
	}
}
