/*
 * A Waypoint whose parent is the Attributed that an edge stores under "#nail"; visitors receive it
 * through visitInstance.
 */
package unnamed;

public final class LabelElement extends Waypoint
{

    public LabelElement(Attributed nail)
    {
        super(nail);
    }

    public final Attributed resolveParent(Attributed edge)
    {
        return (Attributed) edge.getValue("#nail");
    }

    public final void accept(Visitor visitor)
        throws Exception
    {
        visitor.visitInstance(this);
    }
}
