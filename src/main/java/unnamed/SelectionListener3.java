/*
 * Adds a query when fired: with nothing selected it appends a new query, otherwise it inserts one
 * at the selected index. It then selects and scrolls to that index and enables the query and
 * comment areas.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Query selection event handler.
 */
class SelectionListener3 implements ActionListener {
	private final Verifier owner;

	SelectionListener3(Verifier owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e) {
		int idx = owner.queryList.getSelectedIndex();
		if (idx == -1) {
			Query qp = owner.queryModel.addNewQuery();
			// addNewQuery returns the query rather than its position, so the index is looked up.
			idx = owner.queryModel.indexOf(qp);
		} else {
			owner.queryModel.insertQueryAt(idx);
		}
		// Clearing first leaves only idx selected.
		owner.queryList.clearSelection();
		owner.queryList.setSelectedIndex(idx);
		owner.queryList.ensureIndexIsVisible(idx);
		owner.queryArea.setEnabled(true);
		owner.commentArea.setEnabled(true);
	}
}
