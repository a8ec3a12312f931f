/*
 * Visits a document and passes each template element it reaches to the owner's addTemplate. It
 * does not descend into the template's children.
 */
package unnamed;

class ElementVisitor2 extends SafeNodeVisitor
{

    public final void visitTemplate(TemplateElement template)
    {
        OwnerListener.getOwner(owner).addTemplate(template);
    }

    private final OwnerListener owner;

    ElementVisitor2(OwnerListener ownerlistener)
    {
        super();
        owner = ownerlistener;
    }
}
