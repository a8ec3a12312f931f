/*
 * Document element named "imports" that dispatches to the visitor's visitDeclaration callback.
 */
package unnamed;

public class Imports extends TalvitecElement {

    public Imports(TalvitecDocument doc) {
        super(doc, "imports");
    }

    /** Visit this. */
    public final void accept(NodeVisitor visitor) {
        visitor.visitDeclaration(this);
    }

}
