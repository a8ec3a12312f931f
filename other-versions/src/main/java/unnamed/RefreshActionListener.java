/*
 * Action listener that, on any event, calls zoomOut on the ProcessPanel it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
	private final ProcessPanel owner;

	RefreshActionListener(ProcessPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.zoomOut();
	}
}
