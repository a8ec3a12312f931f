/*
 * Forwards every DOM event it receives to the owning painter's attribute handler, cast to a
 * mutation event.
 */
package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MutationEvent;

class MutationListener implements EventListener {
    private final ElementPainter owner;

    MutationListener(ElementPainter owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event evt) {
        owner.onAttrModified((MutationEvent)evt);
    }
}
