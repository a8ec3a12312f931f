/*
 * Document element with the tag "instantiation", described as process assignments. Visitors
 * dispatch to visitData, and canBeDeleted always answers false.
 */
package unnamed;

// ///////////////////////// DATA ELEMENT /////////////////////////
public class DataElement extends TalvitecElement {

    // --------------------------- CREATORS ---------------------------

    public DataElement(TalvitecDocument document) {
	super(document, "instantiation");
    }

    public final void accept(NodeVisitor visitor) {
	visitor.visitData(this);
    }

    public final String getDescription() {
	return "Process assignments";
    }

    public final boolean canBeDeleted() {
	return false;
    }
}
