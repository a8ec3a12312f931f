/*
 * Hands any action event to DetachablePanel.detachPanel for the panel given at construction,
 * ignoring the event's contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener {
	private final DetachablePanel owner;

	ActionDispatcher(DetachablePanel r) {
		owner=r;
	}

  public final void actionPerformed(ActionEvent _ev) {
    DetachablePanel.detachPanel(owner);
  }

}
