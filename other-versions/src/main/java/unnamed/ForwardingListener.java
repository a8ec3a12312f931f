/*
 * Hands every DOM event it receives straight to the owning label's onTextChanged, so the label
 * reacts to text changes on the node it listens to.
 */
package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class ForwardingListener implements EventListener {
	private final AbstractTextLabel owner;

	ForwardingListener(AbstractTextLabel owner) {
		this.owner = owner;
	}

	/**
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public final void handleEvent(Event evt) {
		owner.onTextChanged(evt);
	}
}
