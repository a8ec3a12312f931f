package unnamed;

/**
 * 標準 DOM のトレバース時のコールバックとなるノード訪問者。
 *
 * @see TalvitecElement
 */

public abstract class NodeVisitor {

	/**
	 * ロガー。
	 */
	private StringBuffer errorLog;

	/**
	 * Each visitor starts with its own empty error log.
	 */
	public NodeVisitor() {
		errorLog = new StringBuffer();
	}
	
	/**
	 * ログにエラーを追加。
	 * 
	 */
	public void logError(Exception e) {
	    // Every message is prefixed with a newline, so the log begins with a line break. A null
	    // message is appended as the text "null".
	    errorLog.append("\n" + e.getMessage());
	}
	
	/**
	 * 指定した要素のトレバース開始。
	 * 
	 * @see TalvitecDocument#acceptRoot(NodeVisitor)
	 */
	public void visitDocument(TalvitecDocument element) {
	    element.acceptRoot(this);
	}

	/**
	 * デフォルトの子の訪問ロジック。
	 * 
	 * @see TalvitecElement#childrenAccept(NodeVisitor)
	 */
	public void visitChildren(TalvitecElement element) {
		// Every default visit method in this class ends here, so overriding this one method
		// changes the traversal for all of them.
		element.childrenAccept(this);
	}

	// NTA

	/**
	 * Root 要素の訪問。
	 * 
	 * @see NtaElement#childrenAccept(NodeVisitor)
	 */
	public void visitRoot(NtaElement element) {
		// Each default visit only descends into the children. Subclasses override the element
		// kinds they care about and can call the default to keep descending.
		visitChildren(element);
	}

	// Declaration

	/**
	 * Declaration 要素の訪問。
	 * 
	 * @see Imports#childrenAccept(NodeVisitor)
	 */
	public void visitDeclaration(Imports element) {
		visitChildren(element);
	}

	// Template

	/**
	 * Template の訪問。
	 * 
	 * @see TemplateElement#childrenAccept(NodeVisitor)
	 */
	public void visitTemplate(TemplateElement element) {
		visitChildren(element);
	}

	/**
	 * Location の訪問。
	 * 
	 * @see NameNode#childrenAccept(NodeVisitor)
	 */
	public void visitLocation(NameNode element) {
		visitChildren(element);
	}

	/**
	 * Name の訪問。
	 * 
	 * @see ParameterItem#childrenAccept(NodeVisitor)
	 */
	public void visitName(ParameterItem element) {
		visitChildren(element);
	}

	/**
	 * Parameter の訪問。
	 * 
	 * @see DeclarationNode#childrenAccept(NodeVisitor)
	 */
	public void visitParameter(DeclarationNode element) {
		visitChildren(element);
	}

	// Query ----------------------

	/**
	 * Query 要素の訪問。
	 * 
	 * @see InitialDocument#childrenAccept(NodeVisitor)
	 */
	public void visitQuery(InitialDocument element) {
		visitChildren(element);
	}

	// Template

	/**
	 * Location 要素の訪問。
	 * 
	 * @see Location#childrenAccept(NodeVisitor)
	 */
	public void visitItem(Location element) {
		visitChildren(element);
	}

	/**
	 * Edge の訪問。
	 * 
	 * @see Transition#childrenAccept(NodeVisitor)
	 */
	public void visitTransition(Transition element) {
		visitChildren(element);
	}

	/**
	 * LabelNode の訪問。
	 * 
	 * @see SourceElement#childrenAccept(NodeVisitor)
	 */
	public void visitLabel(SourceElement element) {
		visitChildren(element);
	}

	/**
	 * invariant の訪問。
	 * 
	 * @see TargetNode#childrenAccept(NodeVisitor)
	 */
	public void visitInvariant(TargetNode element) {
		visitChildren(element);
	}

	// Type

	/**
	 * Primitive Type の訪問。
	 * 
	 * @see LabelElement#childrenAccept(NodeVisitor)
	 */
	public void visitPrimitive(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Array Type の訪問。
	 * 
	 * @see LabelElement#childrenAccept(NodeVisitor)
	 */
	public void visitArray(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Struct Type の訪問。
	 * 
	 * @see LabelElement#childrenAccept(NodeVisitor)
	 */
	public void visitStruct(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Enum Type の訪問。
	 * 
	 * @see LabelElement#childrenAccept(NodeVisitor)
	 */
	public void visitEnum(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Type 要素の訪問。
	 * 
	 * @see LabelElement#childrenAccept(NodeVisitor)
	 */
	public void visitType(LabelElement element) {
		// Kind index 0 to 3 selects the primitive, array, struct or enum visit. Any other value
		// falls back to the plain child visit, so unknown kinds are still traversed.
		switch (element.getKindIndex()) {
		case 0:
			visitPrimitive(element);
			break;

		case 1:
			visitArray(element);
			break;

		case 2:
			visitStruct(element);
			break;

		case 3:
			visitEnum(element);
			break;

		default:
			visitChildren(element);
			break;
		}
	}

	/**
	 * Nail の訪問。
	 * 
	 * @see NailElement#childrenAccept(NodeVisitor)
	 */
	public void visitNail(NailElement element) {
		visitChildren(element);
	}

	// System ----------------

	/**
	 * Data 要素の訪問。
	 * 
	 * @see DataElement#childrenAccept(NodeVisitor)
	 */
	public void visitData(DataElement element) {
		visitChildren(element);
	}

	/**
	 * Text 要素の訪問。
	 * 
	 * @see SystemElement#childrenAccept(NodeVisitor)
	 */
	public void visitText(SystemElement element) {
		visitChildren(element);
	}

	/**
	 * Comment 要素の訪問。
	 * 
	 * @see CommittedElement#childrenAccept(NodeVisitor)
	 */
	public void visitComment(CommittedElement element) {
		visitChildren(element);
	}

	/**
	 * ヘッダ の訪問。
	 * 
	 * @see UrgentLocation#childrenAccept(NodeVisitor)
	 */
	public void visitHeader(UrgentLocation element) {
		visitChildren(element);
	}
}
