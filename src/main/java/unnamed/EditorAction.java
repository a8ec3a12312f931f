/*
 * Named Swing action that passes each event to the onAction method of the EditorToolBar's current
 * tool.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditorAction extends AbstractAction {
	private final EditorToolBar owner;

	EditorAction(EditorToolBar owner, String key) {
		super(key);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		EditorToolBar.currentToolOf(owner).onAction(e);
	}
}
