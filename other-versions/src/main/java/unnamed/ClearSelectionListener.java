/*
 * Empties the frame's editor holder when a DOM event's target is the very object the holder holds
 * right now; events aimed at anything else are ignored.
 */
package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class ClearSelectionListener implements EventListener {
	private final TalvitecFrame owner;

	ClearSelectionListener(TalvitecFrame owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event evt) {
		if (evt.getTarget() == owner.getEditorHolder().getValue()) {
			owner.getEditorHolder().setValue(null);
		}
	}
}
