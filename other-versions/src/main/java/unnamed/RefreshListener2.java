/*
 * Action listener that calls refresh on its change target for every event and ignores the event's
 * contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {
	private final ChangeTarget target;

	RefreshListener2(ChangeTarget target) {
		this.target = target;
	}

	public final void actionPerformed(ActionEvent avt) {
		this.target.refresh();
	}
}
