/*
 * Walks a document tree and adds empty child elements that are absent: declaration and
 * instantiation under the root, and declaration, parameter and init under each template. Each is
 * placed before a chosen sibling, and the walk then continues into the children.
 */
package unnamed;

public class ElementInserter extends SafeNodeVisitor {

    private final void insertMissing(TalvitecElement dn, String child, String insertBefore) {
        TalvitecElement toBeChecked = dn.getFirstChild(child);

        if (toBeChecked == null) // Wasn't there
            dn.insertBefore(dn.getOwnerDocument().createElement(child), dn.getFirstChild(insertBefore));
    }

    public final void visitRoot(NtaElement sn) {
        // The first <template> child marks the position where we have to insert these

        insertMissing(sn, "declaration", "template");
        insertMissing(sn, "instantiation", "system");

        sn.childrenAcceptSafe(this);
    }

    public final void visitTemplate(TemplateElement ln) {
        insertMissing(ln, "declaration", "location");

        // This runs after the declaration insert, so a declaration child exists as the anchor and
        // parameter is placed ahead of it.
        insertMissing(ln, "parameter", "declaration");

        insertMissing(ln, "init", "transition");

        ln.childrenAcceptSafe(this);
    }
}
