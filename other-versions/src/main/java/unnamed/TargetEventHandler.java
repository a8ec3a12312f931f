/*
 * DOM listener that reacts only to events targeting a TemplateElement, scheduling a
 * RepaintRunnable that receives this handler, whose tree model getOwner returns.
 */
package unnamed;

import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class TargetEventHandler implements EventListener {

    public final void handleEvent(Event event) {
        if (event.getTarget() instanceof TemplateElement) {
            // invokeLater defers the work to the Swing event thread, so the DOM listener returns
            // at once.
            SwingUtilities.invokeLater(new RepaintRunnable(this));
        }
    }

    static final DocumentTreeModel getOwner(TargetEventHandler targeteventhandler) {
        return targeteventhandler.owner;
    }

    private final DocumentTreeModel owner;

    TargetEventHandler(DocumentTreeModel d) {
        owner = d;
    }
}
