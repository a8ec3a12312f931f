/*
 * Visitor pass that cleans up references and markers in place. A query element loses a ref
 * attribute whose id is not found in its owning document, and a transition is deleted when its
 * source or target child names an unknown id. A location keeps at most one urgent or committed
 * marker.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** Runs through all elements looking for undefined referenced ids. Removes
 such references, deleting transitions whose source or target is undefined. */
public class ReferenceChecker extends SafeNodeVisitor {

    /**
     * Looks up the element's ref attribute by id in its owning document, and a lookup that returns
     * null counts as invalid.
     */
    private final boolean isValidReference(TalvitecElement elem) {
        TalvitecDocument document = elem.getOwnerTalvitecDocument();
        String ref = elem.getAttribute("ref");

        return document.getElementById(ref) != null;
    }

    public final void visitQuery(InitialDocument that) {
        TalvitecDocument document = that.getOwnerTalvitecDocument();
        String ref = that.getAttribute("ref");

        if (ref == null)
            return ;

        if (document.getElementById(ref) != null)
            return ;

        that.removeAttribute("ref");
    }

    /**
     * Remove additional markers (more than one).
     */
    public final void visitItem(Location location) {
        // Markers are collected and deleted only after both enumerations finish, so no child list
        // changes while it is being walked.
        Vector r = new Vector();

        /* Delete urgent markers 2+ */
        
        Enumeration enu = location.getChildNodes("urgent");

        // This is set once an urgent marker is kept, and then every committed marker is removed as
        // well, with urgent preferred. For example, two urgent markers and one committed marker
        // leave only the first urgent one.
        boolean first = false;

        if (enu.hasMoreElements()) {
            first = true;
            enu.nextElement();

            while (enu.hasMoreElements()) {
                r.addElement(enu.nextElement());
            }
        }
        
        /* Delete committed markers 2+ */
        
        enu = location.getChildNodes("committed");

        if (enu.hasMoreElements()) {
            // The first committed marker survives only when no urgent marker was kept.
            if (!first) {
                enu.nextElement();
            }
            
            while (enu.hasMoreElements()) {
                r.addElement(enu.nextElement());
            }
        }

        for (int i = 0;i < r.size();i++) {
            ((TalvitecElement) r.elementAt(i)).delete();
        }
    }

    public final void visitTransition(Transition that) {
        SourceElement source = (SourceElement) that.getFirstChild("source");
        TargetNode target = (TargetNode) that.getFirstChild("target");

        // An unknown id at either endpoint deletes the whole transition.
        if (!isValidReference(source) || !isValidReference(target)) {
            that.delete();
        }
    }

}
