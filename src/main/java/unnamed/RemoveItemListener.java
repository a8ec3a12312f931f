package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Remove button: deletes the selected queries and selects the one after them.
 */
class RemoveItemListener implements ActionListener {
	private final Verifier owner;

	RemoveItemListener(Verifier owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		final int indices[] = owner.queryList.getSelectedIndices();
		// Removed from the last to the first, so the earlier indices stay valid.
		for (int i = indices.length - 1; i >= 0; i--) {
			owner.queryModel.removeElementAt(indices[i]);
		}
		if (owner.queryModel.size() == 0) {
			// With no queries, both areas share the empty document and are disabled, as after
			// loading an empty file.
			owner.queryArea.setEnabled(false);
			owner.queryArea.setDocument(owner.emptyDocument);
			owner.commentArea.setEnabled(false);
			owner.commentArea.setDocument(owner.emptyDocument);
		} else if (indices.length > 0) {
			owner.queryList.setSelectedIndex(Math.min(indices[0], owner.queryModel.size() - 1));
		}
	}
}
