/*
 * Element with tag "system", described as "System definition". Visitors handle it through
 * visitText, like a text element, and canBeDeleted always returns false.
 */
package unnamed;

public class SystemElement extends TalvitecElement
{
    public SystemElement(TalvitecDocument uppaaldocument)
    {
        super(uppaaldocument, "system");
    }

    public final void accept(NodeVisitor nodevisitor)
    {
        nodevisitor.visitText(this);
    }

    public final boolean canBeDeleted()
    {
        return false;
    }

    public final String getDescription()
    {
        return "System definition";
    }
}
