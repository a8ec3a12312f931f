/*
 * DOM event listener that hands each event to its painter's onNodeRemoved, without checking type
 * or target.
 */
package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class ChangeEventHandler
    implements EventListener {
    private final ElementPainter owner;

    ChangeEventHandler(ElementPainter elementpainter) {
        owner = elementpainter;
    }

    public final void handleEvent(Event event) {
        owner.onNodeRemoved(event);
    }
}
