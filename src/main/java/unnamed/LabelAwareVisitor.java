package unnamed;

/**
    A tree visitor that reports the label of each labelled node
    before visiting it.
*/
public abstract class LabelAwareVisitor
    extends ElementVisitor
{
    /**
        Called for a visited node that carries a label.
    */
    public abstract void onLabel(
            Attributed n,
            String label);

    @Override
    public final void visitLabel(
            Attributed n) throws Exception {
        String label;
        // A node is reported only when it has a non-null "#tree.label"; every node is still
        // visited.
        if ((label = (String)n.getValue("#tree.label")) != null) {
            onLabel(n, label);
        }
        // onLabel always runs before the base visit, so the label is seen before any children.
        super.visitLabel(n);
    }
}
