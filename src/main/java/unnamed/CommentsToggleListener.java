package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Comments button: the overview shows the comments instead of the queries, or back.
 */
class CommentsToggleListener implements ActionListener {
	private final Verifier owner;

	CommentsToggleListener(Verifier owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// QueryCellRenderer shows the query text while showQueries is true and the comment
		// otherwise.
		owner.showQueries = !owner.showQueries;
		owner.queryList.repaint();
	}
}
