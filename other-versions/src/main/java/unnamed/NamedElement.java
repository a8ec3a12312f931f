package unnamed;

/**
 * Element with a tag name given by the caller.
 */
public class NamedElement extends TalvitecElement {
	/**
	 * Constructor for named element.
	 * @param doc Talvitec document.
	 * @param name Tag name.
	 */
	public NamedElement(TalvitecDocument doc, String name) {
		// The tag name is passed through unchanged.
		super(doc, name);
	}
}
