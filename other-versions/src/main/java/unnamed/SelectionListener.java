/*
 * DOM listener that rebuilds the tree model's root only when the event target is a Template; all
 * other events are ignored.
 */
package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class SelectionListener implements EventListener {
    private final DocumentTreeModel model;

    SelectionListener(final DocumentTreeModel model) {
        this.model = model;
    }

    public final void handleEvent(final Event e) {
        // Rebuild the tree for template changes, keeping the holder's state
        if (e.getTarget() instanceof Template)
        {
            // The state is captured before the rebuild and restored after it; restoring first
            // would leave the rebuilt tree without it.
            final Object path = DocumentTreeModel.getNameHolder(model).captureState();

            DocumentTreeModel.rebuildRootFor(model);

            DocumentTreeModel.getNameHolder(model).restoreState(path);
        }
    }
}
