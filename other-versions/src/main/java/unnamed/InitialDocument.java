package unnamed;

/** InitialDocument is the "init" element of a document. */
public class InitialDocument extends TalvitecElement 
{
    public InitialDocument(TalvitecDocument owner)
    {
	super(owner, "init");
    }
    
    public final void accept(NodeVisitor visitor)
    {
        // The init element is dispatched to visitQuery on the visitor.
        visitor.visitQuery(this);
    }
}
