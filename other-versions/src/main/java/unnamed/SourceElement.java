package unnamed;

public class SourceElement extends TalvitecElement {
    
    public  SourceElement(TalvitecDocument _document) {
        super(_document, "source");
    } // end of constructor

    public final void accept(NodeVisitor _visitor) {
        // Source elements are dispatched to visitLabel, not to a method of their own.
        _visitor.visitLabel(this);
    } // end of accept
} // end of class SourceElement
