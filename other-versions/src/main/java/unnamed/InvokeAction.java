/*
 * Swing action that calls invoke on its change target each time it fires and ignores the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

 class InvokeAction extends AbstractAction {
	private final ChangeTarget owner;

	InvokeAction(ChangeTarget owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent evt) {
		owner.invoke();
	}
 }
