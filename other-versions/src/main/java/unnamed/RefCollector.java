/*
 * DOM event listener that visits the event's target node and all of its element descendants, and
 * unregisters each element's non-empty ref attribute from the owning document.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.traversal.NodeIterator;

class RefCollector implements EventListener {

    private final TalvitecDocument owner;

    RefCollector(TalvitecDocument uppaaldocument) {
        owner = uppaaldocument;
    }

    public final void handleEvent(Event event) {
        // Mask 1 is NodeFilter.SHOW_ELEMENT, so only elements are returned, starting with the
        // target itself.
        final NodeIterator nodeiterator = owner.createNodeIterator((Node)event.getTarget(), 1, null, false);
        for(TalvitecElement uppaalelement = (TalvitecElement)nodeiterator.nextNode(); uppaalelement != null; uppaalelement = (TalvitecElement)nodeiterator.nextNode()) {
            String s = uppaalelement.getAttribute("ref");
            // An absent attribute reads as an empty string, so elements without a ref are skipped.
            if(s.length() > 0) {
                owner.unregisterReference(s, uppaalelement);
            }
        }
    }
}
