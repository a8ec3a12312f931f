package unnamed;

/**
 * Represents the committed marker of a location.
 * @see unnamed.TalvitecElement
 */
public class CommittedElement extends TalvitecElement {
	/**
	 * Constructor for TALVITEC document node.
	 */
	public CommittedElement(TalvitecDocument doc) {
		// Tag name is fixed to "committed".
		super(doc, "committed");
	}

	/**
	 * Accept method for visitor pattern.
	 * @param visitor Visitor object.
	 * @see unnamed.NodeVisitor#visitComment(CommittedElement)
	 */
	public final void accept(NodeVisitor visitor) {
		// Dispatches to visitComment, the visitor hook for committed markers.
		visitor.visitComment(this);
	}

}
