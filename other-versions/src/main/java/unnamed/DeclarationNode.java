package unnamed;

/* Declaration - Represents a declaration part of the model graph.
 */
public class DeclarationNode extends TalvitecElement {

    // Constructor
    public DeclarationNode(TalvitecDocument doc) {
	super(doc, "declaration");
    }

    // Method resolves double dispatching
    public final void accept(NodeVisitor visitor) {
	// Declarations are dispatched to visitParameter, so visitors handle them there.
	visitor.visitParameter(this);
    }
    
    public final boolean canBeDeleted() {
      // A declaration node can never be deleted.
      return false;
    }

    public final boolean isRootChild() {
      return getParentNode() instanceof NtaElement;
    }
    
    public final String getDescription() {
      String descr = super.getDescription();
      // With no parent description the text is "Global declarations"; otherwise "/Declarations" is
      // appended.
      return descr == null ? "Global declarations" : descr + "/Declarations";
    }
}
