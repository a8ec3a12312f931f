package unnamed;

/**
 * {@link org.w3c.dom.Node} インスタンス用のノード訪問者。
 * 子の訪問には childrenAcceptSafe を使う。
 */
public abstract class SafeNodeVisitor extends NodeVisitor {

	/**
	 * ロガー。
	 */
	private StringBuffer errorLog;

	/**
	 * This log is separate from the one in NodeVisitor. logError here writes only to this one.
	 */
	public SafeNodeVisitor() {
		errorLog = new StringBuffer();
	}
	
	/**
	 * ログにエラーを追加。
	 * 
	 */
	public final void logError(Exception e) {
	    // logError, visitDocument, visitDeclaration, visitLabel, visitInvariant, visitData,
	    // visitText, visitComment and visitHeader are final, so subclasses cannot change them.
	    errorLog.append("\n" + e.getMessage());
	}
	
	/**
	 * 指定した要素のトレバース開始。
	 * 
	 * @see TalvitecDocument#acceptRootSafe(NodeVisitor)
	 */
	public final void visitDocument(TalvitecDocument node) {
	    // Traversal starts through the safe root entry instead of the plain one.
	    node.acceptRootSafe(this);
	}

	/**
	 * デフォルトの子の訪問ロジック。
	 * 
	 * @see TalvitecElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitChildren(TalvitecElement element) {
		// Every default visit here descends with the safe child traversal. Overriding this method
		// changes all of them.
		element.childrenAcceptSafe(this);
	}

	// NTA

	/**
	 * Root 要素の訪問。
	 * 
	 * @see NtaElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitRoot(NtaElement element) {
		// The visits that are not final, such as this one, are the ones subclasses are meant to
		// override.
		visitChildren(element);
	}

	// Declaration

	/**
	 * Declaration 要素の訪問。
	 * 
	 * @see Imports#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitDeclaration(Imports element) {
		visitChildren(element);
	}

	// Template

	/**
	 * Template の訪問。
	 * 
	 * @see TemplateElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitTemplate(TemplateElement element) {
		visitChildren(element);
	}

	/**
	 * Location の訪問。
	 * 
	 * @see NameNode#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitLocation(NameNode element) {
		visitChildren(element);
	}

	/**
	 * Name の訪問。
	 * 
	 * @see ParameterItem#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitName(ParameterItem element) {
		visitChildren(element);
	}

	/**
	 * Parameter の訪問。
	 * 
	 * @see DeclarationNode#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitParameter(DeclarationNode element) {
		visitChildren(element);
	}

	// Query ----------------------

	/**
	 * Query 要素の訪問。
	 * 
	 * @see InitialDocument#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitQuery(InitialDocument element) {
		visitChildren(element);
	}

	// Template

	/**
	 * Location 要素の訪問。
	 * 
	 * @see Location#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitItem(Location element) {
		visitChildren(element);
	}

	/**
	 * Edge の訪問。
	 * 
	 * @see Transition#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitTransition(Transition element) {
		visitChildren(element);
	}

	/**
	 * LabelNode の訪問。
	 * 
	 * @see SourceElement#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitLabel(SourceElement element) {
		visitChildren(element);
	}

	/**
	 * invariant の訪問。
	 * 
	 * @see TargetNode#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitInvariant(TargetNode element) {
		visitChildren(element);
	}

	// Type

	/**
	 * Primitive Type の訪問。
	 * 
	 * @see LabelElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitPrimitive(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Array Type の訪問。
	 * 
	 * @see LabelElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitArray(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Struct Type の訪問。
	 * 
	 * @see LabelElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitStruct(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Enum Type の訪問。
	 * 
	 * @see LabelElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitEnum(LabelElement element) {
		visitChildren(element);
	}

	/**
	 * Type 要素の訪問。
	 * 
	 * @see LabelElement#childrenAcceptSafe(NodeVisitor)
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
	 * @see NailElement#childrenAcceptSafe(NodeVisitor)
	 */
	public void visitNail(NailElement element) {
		visitChildren(element);
	}

	// System ----------------

	/**
	 * Data 要素の訪問。
	 * 
	 * @see DataElement#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitData(DataElement element) {
		visitChildren(element);
	}

	/**
	 * Text 要素の訪問。
	 * 
	 * @see SystemElement#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitText(SystemElement element) {
		visitChildren(element);
	}

	/**
	 * Comment 要素の訪問。
	 * 
	 * @see CommittedElement#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitComment(CommittedElement element) {
		visitChildren(element);
	}

	/**
	 * ヘッダ の訪問。
	 * 
	 * @see UrgentLocation#childrenAcceptSafe(NodeVisitor)
	 */
	public final void visitHeader(UrgentLocation element) {
		visitChildren(element);
	}
}
