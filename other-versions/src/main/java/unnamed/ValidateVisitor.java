package unnamed;

class ValidateVisitor extends SafeNodeVisitor {

    /* Clear the errors of the element, then visit its children. */
    
    public final void visitChildren(TalvitecElement that) {
        that.clearErrors();
        // Passes this same visitor on to the children, so they are handled alike.
        that.childrenAcceptSafe(this);
    }

}
