package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;

/**
 * Base class for DOM elements.
 */
public class TalvitecElement extends ElementImpl {
    public TalvitecElement(final TalvitecDocument owner, final String name) {
        super(owner, name);
    }


    // Events:

    /**
     * Called on a child element after it has been removed or replaced. Does
     * nothing.
     */
    protected final void fireDeleted() {}

    /**
     * Called on this element after a child element was inserted or put in by replaceChild. Does
     * nothing.
     */
    protected final void fireChildAdded(final TalvitecElement what) {}

    /**
     * Called on this element after a child element was removed or replaced. Does nothing.
     */
    protected final void fireChildRemoved(final TalvitecElement what) {}

    /**
     * Dispatches an "TALVITECTextChanged" event from this element.
     */
    protected final void fireTextChanged(final String oldText) {
        // The event bubbles and cannot be cancelled, so listeners on ancestors and on the document
        // also get it. The old text is not carried by the event.
        final Event talvitecEvent = getOwnerTalvitecDocument().createEvent("Event");
        talvitecEvent.initEvent("TALVITECTextChanged", true, false);
        dispatchEvent(talvitecEvent);
    }

    /**
     * Called after the reference attribute changed. Does nothing.
     */
    protected final void fireReferenceChanged(final String oldRef) {}

    /**
     * Called after the position changed. Does nothing.
     */
    protected final void firePositionChanged(final Position oldPos) {}

    /**
     * Dispatches an "TALVITECErrorsChanged" event from this element after the
     * error collection was changed by <code>addError</code> or
     * <code>clearErrors</code>.
     */
    protected final void fireErrorsChanged() {
        // The event bubbles and cannot be cancelled, so listeners on ancestors also get it. The
        // errors themselves are read back with getErrors.
        final Event talvitecEvent = getOwnerTalvitecDocument().createEvent("Event");
        talvitecEvent.initEvent("TALVITECErrorsChanged", true, false);
        dispatchEvent(talvitecEvent);
    }


    /** Returns the owner document as this instance's class od document. */
    public final TalvitecDocument getOwnerTalvitecDocument() {
        // The cast holds only while the owner is a TalvitecDocument; any other owner makes it throw
        // ClassCastException.
        return (TalvitecDocument)getOwnerDocument();
    }

    /** Returns parent as this instance's class of element, or <code>null</code>. */
    public final TalvitecElement getParentTalvitecElement() {
        // Gives null both for a detached element and for one whose parent is the document node.
        return (getParentNode() instanceof TalvitecElement) ? (TalvitecElement)getParentNode() : null;
    }

    /**
     * Returns the name of the identifier attribute. The default identifier name
     * is "id".
     */
    public final String getIdAttributeName() {
        return "id";
    }

    /**
     * Returns this element's identifier value of the identifier attribute, or an
     * empty string if unspecified. This is a convenience method for reading
     * <code>getAttribute(getIdAttributeName());</code>
     */
    public final String getIdAttribute() {
        return getAttribute(getIdAttributeName());
    }

    /**
     * Overridable visit callout method, which by default calls the visitor's
     * <code>visitChildren</code> for this element.
     */
    public void accept(final ElementVisitor visitor) {
        visitor.visitChildren(this);
    }

    /**
     * Internally calls the <code>accept</code> method, but wraps the visit in a
     * <code>try... catch</code> block that catches <code>Exception</code>, which
     * is logged with the visitor.
     */
    public final void acceptSafe(final ElementVisitor visitor) {
        // Any Exception, unchecked ones included, ends the whole visit where it was thrown and is
        // logged; Errors still propagate.
        try {
            accept(visitor);
        } catch (final Exception exception) {
            visitor.logError(exception);
        }
    }

    /**
     * Visits this component's <code>Element</code> children (by calling their
     * <code>accept</code> methods) in order of appearance in the DOM.
     */
    public final void childrenAccept(final ElementVisitor visitor) {
        final NodeList children = getChildNodes();

        // The list is live and its length is read on each pass, so children the visitor adds or
        // removes shift the indexes.
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);

            // Text and comment nodes are skipped. Every element child must be a TalvitecElement, or
            // the cast throws ClassCastException.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                ((TalvitecElement)child).accept(visitor);
            }
        }
    }

    /**
     * Internally calls the <code>childrenAccept</code> method, but wraps the
     * visit in a <code>try... catch</code> block that catches
     * <code>Exception</code>, which is logged with the visitor.
     */
    public final void childrenAcceptSafe(final ElementVisitor visitor) {
        try {
            childrenAccept(visitor);
        } catch (final Exception exception) {
            visitor.logError(exception);
        }
    }

    /**
     * A variant of <code>childrenAccept</code> which is able to group children
     * by type so that particular types of components are visited before others,
     * regardless of in what order they appear in the DOM.
     */
    public final void childrenAccept(final ElementVisitor visitor, final String []types) {
        // Children are visited type by type, in the order of types. A child whose name is not in
        // types is never visited, and a name listed twice is visited twice.
        for (int i = 0; i < types.length; i++) {
            final Enumeration children = getChildNodes(types[i]);

            while (children.hasMoreElements()) {
                ((TalvitecElement)children.nextElement()).accept(visitor);
            }
        }
    }

    /**
     * Overridden so that insertion goes through <code>insertBefore</code>.
     */
    public final Node appendChild(final Node newChild) {
        // A null reference child appends at the end. Routing through insertBefore keeps the
        // modification count and the child-added callout in one place.
        return insertBefore(newChild, null);
    }

    /**
     * Overridden so that the document modification count is updated when
     * children are inserted.
     */
    public final Node insertBefore(final Node newChild, final Node refChild) {
        // The super call runs first, so if it throws, the count is not bumped and no callout
        // fires.
        final Node child = super.insertBefore(newChild, refChild);
        getOwnerTalvitecDocument().markModified();
        if (child instanceof TalvitecElement) {
            fireChildAdded((TalvitecElement)child);
        }
        return child;
    }

    /**
     * Overridden so that the document modification count is updated when
     * children are replaced.
     */
    public final Node replaceChild(final Node newChild, final Node oldChild) {
        final Node child = super.replaceChild(newChild, oldChild);
        // The old child's callouts come before the new child's. The count is bumped only after
        // super succeeds.
        if (oldChild instanceof TalvitecElement) {
            ((TalvitecElement)oldChild).fireDeleted();
            fireChildRemoved((TalvitecElement)oldChild);
        }
        if (newChild instanceof TalvitecElement) {
            fireChildAdded((TalvitecElement)newChild);
        }
        getOwnerTalvitecDocument().markModified();
        return child;
    }

    /**
     * Deletes this component from the DOM by removing it from its parent, if it
     * can be deleted.
     */
    public final void delete() {
        // An element that refuses deletion, or has no parent, is left alone without any error.
        if (canBeDeleted()) {
            final Node parent = getParentNode();
            if (parent != null) {
                // Goes through the parent's removeChild, so a TalvitecElement parent bumps the count
                // and fires its callouts.
                parent.removeChild(this);
            }
        }
    }

    /**
     * Overridden so that the document modification count is updated when
     * children are removed.
     */
    public final Node removeChild(final Node oldChild) {
        final Node child = super.removeChild(oldChild);

        // Only element children get callouts; removing a text node still bumps the count.
        if (child instanceof TalvitecElement) {
            ((TalvitecElement)child).fireDeleted();
            fireChildRemoved((TalvitecElement)oldChild);
        }
        getOwnerTalvitecDocument().markModified();
        return child;
    }

    /**
     * Returns an <code>Enumeration</code> which is limited in scope to this
     * component's children with a specified tag name.
     */
    public final Enumeration getChildNodes(final String typeName) {
        return new ChildNodeEnumeration(this, getChildNodes(), typeName);
    }

    /**
     * Returns the first child (in order of appearance in the DOM) of this
     * component with the specified name. If this component has no children with
     * this name, then this method returns <code>null</code>.
     */
    public final TalvitecElement getFirstChild(final String name) {
        final NodeList children = getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);

            // Names are compared exactly, so text nodes ("#text") never match a tag name. A
            // matching child that is not a TalvitecElement throws ClassCastException.
            if (child.getNodeName().equals(name)) {
                return (TalvitecElement)child;
            }
        }
        return null;
    }

    /**
     * A variant of the <code>getFirstChild</code> method which takes a set of
     * names instead of a single name.
     */
    public final TalvitecElement getFirstChild(final String []names) {
        final NodeList children = getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);

            // Child order wins over name order: the first child matching any name is returned, not
            // the first name's match.
            for (int j = 0; j < names.length; j++) {
                if (child.getNodeName().equals(names[j])) {
                    return (TalvitecElement)child;
                }
            }
        }
        return null;
    }

    /**
     * A variant of the <code>getFirstChild</code> method which instead returns
     * the last matching child.
     */
    public final TalvitecElement getLastChild(final String name) {
        final NodeList children = getChildNodes();

        for (int i = children.getLength() - 1; i >= 0; i--) {
            final Node child = children.item(i);

            if (child.getNodeName().equals(name)) {
                return (TalvitecElement)child;
            }
        }
        return null;
    }

    /**
     * Returns the element whose identifier is the value of the <code>ref</code>
     * attribute, or <code>null</code> if this component has no such attribute.
     */
    public final TalvitecElement getReference() {
        final String id = getAttribute("ref");
        // An absent ref reads as an empty string, so missing and empty refs both give null. An id
        // that no element registered also gives null.
        return (id.length() == 0) ? null : (TalvitecElement)getOwnerDocument().getElementById(id);
    }

    /** Retrieves raw text recursively. */
    private final void getText(final Node container, final StringBuffer buffer) {
        final NodeList children = container.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);

            // Extract content directly
            if (child.getNodeType() == Node.TEXT_NODE) {
                // Any other node is searched for nested text; leaf nodes of other types, such as
                // comments, add nothing.
                buffer.append(((Text)child).getData());
            }
            // Recursively extract embedded formatted content
            else {
                getText(child, buffer);
            }
        }
    }

    /**
     * Returns the text value of this component. For example, eg.
     * <code>&lt;foo&gt;bar&lt;/foo&gt;</code> returns "bar". The text of all
     * descendant text nodes is concatenated.
     */
    public final String getText() {
        final StringBuffer buffer = new StringBuffer();
        getText(this, buffer);
        return buffer.toString();
    }

    /**
     * Sets the text value of this element. If the new text is an empty String,
     * then the component is deleted if it can be deleted.
     */
    public final void setText(final String text) {
        // Setting the same text does nothing: no modification, no event, and the errors are kept.
        if (!text.equals(getText())) {
            // Empty text removes the element itself. When it cannot be deleted, the else branch
            // stores an empty text node.
            if ((text.length() == 0) && canBeDeleted()) {
                delete();
            } else {
                // Captured before the children go, since getText reads them.
                final String oldText = getText();
                // The old errors belong to the old text, so they go first; this may fire
                // TALVITECErrorsChanged before the text event.
                clearErrors();
                // Every child is removed, nested elements included, and each removal bumps the
                // modification count.
                while (hasChildNodes()) {
                    removeChild(getFirstChild());
                }
                appendChild(getOwnerDocument().createTextNode(text));
                // Fired after the new node is in place, so listeners see the new text.
                fireTextChanged(oldText);
            }
        }
    }

    /**
     * Returns the position assigned to this component, or null if the
     * <code>x</code> and <code>y</code> attributes cannot be parsed.
     */
    public final Position getPos() {

        final String xs = getAttribute("x");
        final String ys = getAttribute("y");

        try {
            // Both attributes must parse. A missing attribute reads as "" and fails too, so x="10"
            // with no y gives null.
            return new Position(Integer.parseInt(xs), Integer.parseInt(ys));
        } catch (final NumberFormatException ignored) {
            return null;
        }
    }

    /** Sets the position of this element. */
    public final void setPos(final int x, final int y) {
        final String xs = String.valueOf(x);
        final String ys = String.valueOf(y);

        // Compared as strings, so x="010" differs from 10 and is rewritten as "10".
        if (!getAttribute("x").equals(xs) || !getAttribute("y").equals(ys)) {
            // Read before the writes so the callout gets the old position, which may be null.
            final Position oldPos = getPos();
            // Each setAttribute bumps the modification count, so one move adds 2.
            setAttribute("x", xs);
            setAttribute("y", ys);
            firePositionChanged(oldPos);
        }
    }


    /**
     * Whenever the value of an identifier attribute is changed, the
     * <code>id-element</code> map must be updated.
     *
     * When a reference changes target, this element is moved from the old
     * target's reference list to the new one's.
     */
    public final void setAttribute(final String name, final String value) {
        // Bumped on every write, even when the value is unchanged.
        getOwnerTalvitecDocument().markModified();
        if (name.equals("ref")) {
            // Unregister under the old value before the write and register under the new one after
            // it, so this element sits in one reference list only.
            final String oldRef = getAttribute(name);
            getOwnerTalvitecDocument().unregisterReference(oldRef, this);
            super.setAttribute(name, value);
            getOwnerTalvitecDocument().registerReference(value, this);
            fireReferenceChanged(oldRef);
        } else if (name.equals("id")) {
            // The old id entry is dropped first, so this element is no longer found under the old
            // id.
            getOwnerTalvitecDocument().removeIdentifier(getAttribute(name));
            super.setAttribute(name, value);
            getOwnerTalvitecDocument().putIdentifier(value, this);
        } else {
            super.setAttribute(name, value);
        }
    }

    /**
     * Removes the associated identifier entry from the document's
     * <code>id</code> collection when removing the identifier attribute.
     *
     * When a reference is removed, this element is removed from the target's
     * reference list.
     */
    public final void removeAttribute(final String name) {
        getOwnerTalvitecDocument().markModified();
        if (name.equals("id")) {
            // The id entry is dropped while the old value can still be read.
            getOwnerTalvitecDocument().removeIdentifier(getAttribute(name));
            super.removeAttribute(name);
        } else if (name.equals("ref")) {
            final String oldRef = getAttribute(name);
            getOwnerTalvitecDocument().unregisterReference(oldRef, this);
            super.removeAttribute(name);
            fireReferenceChanged(oldRef);
        } else {
            super.removeAttribute(name);
        }
    }

    /**
     * Convenience method for setting an Attr node.
     */
    public final Attr setAttributeNode(final Attr newAttr) {
        getOwnerTalvitecDocument().markModified();
        // Same bracket as setAttribute for ref: unregister the old value, set the node, then
        // register the new value.
        if (newAttr.getNodeName().equals("ref")) {
            final String oldRef = getAttribute(newAttr.getNodeName());
            getOwnerTalvitecDocument().unregisterReference(oldRef, this);
            final Attr attr = super.setAttributeNode(newAttr);
            getOwnerTalvitecDocument().registerReference(newAttr.getValue(), this);
            fireReferenceChanged(oldRef);
            return attr;
        } else if (newAttr.getNodeName().equals("id")) {
            getOwnerTalvitecDocument().removeIdentifier(getAttribute(newAttr.getNodeName()));
            final Attr attr = super.setAttributeNode(newAttr);
            getOwnerTalvitecDocument().putIdentifier(newAttr.getValue(), this);
            return attr;
        } else {
            return super.setAttributeNode(newAttr);
        }
    }


    /**
     * Returns <code>true</code> if this component can be deleted without loss,
     * <code>false</code> otherwise.
     */
    public boolean canBeDeleted() {
        // Subclasses override this to keep required elements; delete and setText both consult it.
        return true;
    }

    /**
     * Get arbitrary data from a hashmap maintained by the document for this
     * component.
     */
    public final Object getProperty(final String name) {
        return getOwnerTalvitecDocument().getProperty(this, name);
    }

    /**
     * Store arbitrary data in a hashmap maintained by the document for this
     * component.
     */
    public final Object setProperty(final String name, final Object value) {
        return getOwnerTalvitecDocument().setProperty(this, name, value);
    }


    final public Vector getErrors() {
        // The stored Vector itself is returned, so editing it changes the stored errors without an
        // event. With none stored, a new empty Vector is returned.
        final Vector errors = (Vector)getProperty("syntax.errors");
        return (errors == null) ? new Vector() : errors;
    }

    final public void clearErrors() {
        // Fires only when errors were stored, so repeated clears send no events.
        if (((Vector)getProperty("syntax.errors")) != null) {
            setProperty("syntax.errors", null);
            fireErrorsChanged();
        }
    }

    final public void addError(final IndexRangeException exception) {
        // Appends to the stored Vector, or to a new one that is then stored. For example, two
        // calls leave two errors and fire two events.
        final Vector errors = getErrors();
        errors.add(exception);
        setProperty("syntax.errors", errors);
        fireErrorsChanged();
    }


    /**
     * Returns a short text snippet describing this element; by default the
     * parent's description, or <code>null</code> without a parent.
     */
    public String getDescription() {
        // Walks up until some override returns a value; the root without an override gives null.
        final TalvitecElement parent = getParentTalvitecElement();
        return (parent == null) ? null : parent.getDescription();
    }
}
