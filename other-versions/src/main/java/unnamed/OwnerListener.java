package unnamed;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class OwnerListener implements EventListener {
    private final DocumentViewer owner;

    OwnerListener(DocumentViewer owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event ev) {
        // The event target must be the TalvitecDocument itself. Registering on any other node makes
        // this cast fail.
        TalvitecDocument document = (TalvitecDocument) ev.getTarget();

        document.acceptSafe(new ElementVisitor2(this));
    }

    static final DocumentViewer ownerOf(OwnerListener listener) {
        return listener.owner;
    }

}
