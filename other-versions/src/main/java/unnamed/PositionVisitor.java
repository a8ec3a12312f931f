/*
 * Walks a document and adds reference positions to child positions. visitLocation offsets an
 * element by its parent's position when the parent is named location. visitName offsets by the
 * position of the parent's name child. visitType and visitNail offset by vec, which each Location
 * sets to its own position and each Transition to the midpoint of its source and target. vec is
 * shared state from the last location or transition visited, so labels and nails must be reached
 * after their owner has set it.
 */
package unnamed;

/**
 * 子要素の位置に、親要素や基準点の位置を加えるビジタ。
 */
public class PositionVisitor extends SafeNodeVisitor
{

    public PositionVisitor()
    {
        super();
    }

    /**
     * 要素の位置をオフセット分ずらす。位置かオフセットが無ければ何もしない。
     */
    private final void applyOffset(TalvitecElement element, IntPoint offset)
    {
        IntPoint pos = element.getPos();
        // Both values are required; a missing one leaves the element where it is. Example:
        // position (5, -2) with offset (100, 40) becomes (105, 38).
        if(pos != null && offset != null)
            element.setPos(pos.x + offset.x, pos.y + offset.y);
    }

    /**
     * 親要素の位置分だけ要素をずらす。
     */
    private final void applyParentOffset(TalvitecElement element)
    {
        // The parent must be an TalvitecElement. A parent without a position leaves the element
        // unchanged.
        IntPoint src = ((TalvitecElement)element.getParentNode()).getPos();
        if(src != null)
            applyOffset(element, src);
    }

    /**
     * 親が location なら親の位置分ずらしてから、子を訪問する。
     */
    public final void visitLocation(NameNode element)
    {
        // Elements under any other parent keep their position, and children are visited either
        // way.
        if("location".equals(element.getParentNode().getNodeName()))
            applyParentOffset(element);
        element.childrenAcceptSafe(this);
    }

    /**
     * Offsets the element by the position of the parent's name child, then visits the children.
     */
    public final void visitName(ParameterItem element)
    {
        // If the name child has no position, applyOffset leaves the element unchanged.
        applyOffset(element, ((TalvitecElement)element.getParentNode()).getFirstChild("name").getPos());
        element.childrenAcceptSafe(this);
    }

    /**
     * 始点と終点の中点を基準点にして子を訪問する。
     * どちらかの位置が無ければ基準点は無し。
     */
    public final void visitTransition(Transition element)
    {
        TalvitecElement source = element.getFirstChild("source").getReference();
        TalvitecElement target = element.getFirstChild("target").getReference();
        IntPoint srcPos = source.getPos();
        IntPoint dstPos = target.getPos();
        // Integer division truncates, so source (0, 0) and target (5, 3) give the midpoint (2, 1).
        // A null vec leaves this transition's labels and nails unmoved.
        if(srcPos != null && dstPos != null)
            vec = new IntPoint((srcPos.x + dstPos.x) / 2, (srcPos.y + dstPos.y) / 2);
        else
            vec = null;
        element.childrenAcceptSafe(this);
    }

    /**
     * 要素の位置を基準点にして子を訪問する。
     */
    public final void visitItem(Location element)
    {
        // A location without a position sets vec to null, so its labels and nails keep their
        // positions.
        vec = element.getPos();
        element.childrenAcceptSafe(this);
    }

    /**
     * 基準点分ずらしてから子を訪問する。
     */
    public final void visitType(LabelElement element)
    {
        applyOffset(element, vec);
        element.childrenAcceptSafe(this);
    }

    /**
     * 基準点分ずらしてから子を訪問する。
     */
    public final void visitNail(NailElement element)
    {
        applyOffset(element, vec);
        element.childrenAcceptSafe(this);
    }

    /**
     * ラベルとネイルに加える基準点。
     * 
     * @see #visitType(LabelElement)
     * @see #visitNail(NailElement)
     */
    private IntPoint vec;
}
