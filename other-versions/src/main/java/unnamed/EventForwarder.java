/*
 * DOM listener that passes every event it receives to its painter's onNodeInserted handler,
 * whatever the event type.
 */
package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class EventForwarder implements EventListener {
    private final ElementPainter owner;

    EventForwarder(final ElementPainter owner) {
        this.owner = owner;
    }

    public final void handleEvent(final Event event) {
        owner.onNodeInserted(event);
    }
}
