package unnamed;

public class Nail extends TalvitecElement {
	
	public Nail(TalvitecDocument document) {
		super(document, "nail");
	}
	
	public final void accept(NodeVisitor visitor) {
		visitor.visitNail(this);
	}
	
	/**
	 * The parent is assumed to be a transition; any other parent fails the cast.
	 */
	public final boolean canBeDeleted() {
		Transition trans = (Transition)getParentTalvitecElement();

		/*
		 * Deletable if the transition has another nail or is not a self-loop
		 */
		return trans.getFirstChild("nail") != trans.getLastChild("nail") || trans.getSource() != trans.getTarget();
	}
}
