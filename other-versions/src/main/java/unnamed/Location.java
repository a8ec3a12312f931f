/*
 * Models a location element of a document tree. Whether it is initial is stored outside it, in the
 * ref attribute of its parent's init child, and compared with this element's id. Urgent and
 * committed are empty marker children that exclude each other, since setting either one first
 * clears the other. Each setter does nothing when the flag already has the requested value.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public class Location extends TalvitecElement {

    public final void setInitial(boolean flag) {
        if (isInitial() != flag) {
            TalvitecElement parent = getParentTalvitecElement();
            TalvitecElement init = parent.getFirstChild("init");
            if (flag) {
                init.setAttribute("ref", getIdAttribute());
            } else {
                // Clearing removes ref outright, so the parent's init then points at no location.
                init.removeAttribute("ref");
            }
        }
    }

    public final boolean isInitial() {
        TalvitecElement parent = getParentTalvitecElement();
        TalvitecElement init = parent.getFirstChild("init");
        return init.getAttribute("ref").equals(getIdAttribute());
    }

    public final void setUrgent(boolean flag) {
        if (flag != isUrgent()) {
            if (flag) {
                // Clearing committed first keeps the markers exclusive; setCommitted(true) mirrors
                // this by clearing urgent.
                setCommitted(false);
                appendChild(getOwnerTalvitecDocument().createElement("urgent"));
            } else {
                removeChild(getFirstChild("urgent"));
            }
        }
    }

    public final void setCommitted(boolean flag) {
        if (flag != isCommitted()) {
            if (flag) {
                setUrgent(false);
                appendChild(getOwnerTalvitecDocument().createElement("committed"));
            } else {
                removeChild(getFirstChild("committed"));
            }
        }
    }

    public final boolean isUrgent() {
        return getFirstChild("urgent") != null;
    }

    public final boolean isCommitted() {
        return getFirstChild("committed") != null;
    }

    public final void accept(NodeVisitor nodevisitor) {
        nodevisitor.visitItem(this);
    }

    public final Iterator getReferences() {
        String s = getIdAttribute();
        Collection collection = getOwnerTalvitecDocument().getReferences(s);
        // Returns null, not an empty iterator, when the document holds no reference collection for
        // this id.
        return collection != null ? new FilteredIterator(this, collection.iterator()) : null;
    }

    public final String getName() {
        TalvitecElement nameElement = getFirstChild("name");
        return nameElement != null ? nameElement.getText() : null;
    }

    public final String getDescription() {
        // Example: a parent description D and name n give "D/n"; with no name child the result is
        // "D/null".
        return super.getDescription() + "/" + getName();
    }

    public Location(TalvitecDocument doc) {
        super(doc, "location");
    }
}
