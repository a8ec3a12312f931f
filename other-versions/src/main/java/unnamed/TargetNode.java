package unnamed;

// TargetNode - Represents a target element of the model graph.
public class TargetNode
    extends TalvitecElement
{
    public TargetNode(TalvitecDocument doc) {
	super(doc, "target");
    }

    // Method resolves double dispatching
    public final void accept(NodeVisitor visitor) {
	// Target nodes are dispatched to visitInvariant.
	visitor.visitInvariant(this);
    }
}
