/*
 * Element named name that can be deleted only under a location node; visitor dispatch goes to
 * visitLocation.
 */
package unnamed;

public class NameNode extends NamedElement {
	public NameNode(TalvitecDocument ownerDocument){
		super(ownerDocument, "name");
	}

	public final boolean canBeDeleted() {
		return getParentNode().getNodeName().equals("location");
	}
	public final void accept(NodeVisitor visitor){
		visitor.visitLocation(this);
	}
}
