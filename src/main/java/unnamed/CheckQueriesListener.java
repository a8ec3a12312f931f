package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Check button: model checks the selected queries.
 */
class CheckQueriesListener implements ActionListener {
	private final Verifier owner;

	CheckQueriesListener(Verifier owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.checkSelectedQueries();
	}
}
