/*
 * Resets the Verifier to one empty query: clears its file, replaces the list with a single new
 * query, selects it and enables both text areas.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
	private final Verifier owner;

	ResetActionListener(Verifier panel) {
		owner = panel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		owner.queriesFile.clearFile();
		owner.queryModel.removeAllElements();
		owner.queryModel.addNewQuery();
		owner.queryList.setSelectedIndex(0);
		owner.queryArea.setEnabled(true);
		owner.commentArea.setEnabled(true);
	}
}
