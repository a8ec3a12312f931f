/*
 * A NailRenderer that places each nail at the element's own position and handles only NailElement
 * items. When a Transition is inserted, each of its nail children updates the box set of the
 * template element the event is dispatched at.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.Enumeration;

import org.w3c.dom.events.Event;

public class NailEdgeRouter extends NailRenderer {
    // Constructors
    public  NailEdgeRouter(int diameter) {
        super(diameter);
    } // end of constructor

    // Methods
    public final Point2D nailPosition(TalvitecElement edge) {
        return edge.getPos();
    } // end of nailPosition

    public final int update(SortedBoxSet boxSet, TalvitecElement item) {
        if (item instanceof NailElement) {
            return super.update(boxSet, item);
        }
        // Items that are not nails leave the box set untouched.
        return -1;
    }

    protected final void onNodeInserted(Event evt) {
        if (evt.getTarget() instanceof NailElement) {
            super.onNodeInserted(evt);
        } else if (evt.getTarget() instanceof Transition) {
            // The current target is the element whose listener is running, so the box set belongs
            // to that template.
            SortedBoxSet _boxSet = lookup((TemplateElement)evt.getCurrentTarget());
            Enumeration iter = ((Transition)evt.getTarget()).getChildNodes("nail");
            while (iter.hasMoreElements())
                update(_boxSet, (TalvitecElement)iter.nextElement());
        }
    }
}
