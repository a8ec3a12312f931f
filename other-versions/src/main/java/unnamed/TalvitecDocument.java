package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;

/**
 * The DOM document implementation for TALVITEC.
 *
 * <p>
 *
 * A TALVITEC document has an associated <code>Map</code> of arbitrary data,
 * indexed by nodes from the document, and a map from identifiers to the
 * elements referring to them.
 */
public class TalvitecDocument extends DocumentImpl {
    /**
     * Starts at 1 and only grows, so two equal reads mean no tracked change happened in between.
     */
    private int modCount = 1;

    /**
     * Maps a ref value to the elements whose ref attribute holds it; a list may be left empty
     * after unregistering.
     */
    private HashMap references = new HashMap();

    private final EventListener listener = new RefCollector(this);

    private int idCounter = 0;

    private static Map tagTypes = new HashMap();

    static {
        tagTypes.put("nta", new Integer(1));
        tagTypes.put("imports", new Integer(2));
        tagTypes.put("declaration", new Integer(3));
        tagTypes.put("template", new Integer(4));
        tagTypes.put("name", new Integer(5));
        tagTypes.put("parameter", new Integer(6));
        tagTypes.put("location", new Integer(7));
        tagTypes.put("init", new Integer(8));
        tagTypes.put("urgent", new Integer(9));
        tagTypes.put("committed", new Integer(10));
        tagTypes.put("transition", new Integer(11));
        tagTypes.put("source", new Integer(12));
        tagTypes.put("target", new Integer(13));
        tagTypes.put("label", new Integer(14));
        tagTypes.put("nail", new Integer(15));
        tagTypes.put("instantiation", new Integer(16));
        tagTypes.put("system", new Integer(17));
    }

    public TalvitecDocument() {
        // A capture listener on the document sees every node removal in the tree before the target
        // does.
        addEventListener("DOMNodeRemoved", listener, true);
    }

    public TalvitecDocument(final DocumentType docType) {
        super(docType);
        addEventListener("DOMNodeRemoved", listener, true);
    }

    //
    // DOM messaging implementation:
    //

    public final Element createElement(final String tagName) throws DOMException {
        // Unknown names are rejected with NOT_SUPPORTED_ERR, so the default branch runs only for a
        // name in tagTypes that has no case.
        final Integer val = (Integer)tagTypes.get(tagName);

        if (val == null) {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "unknown tag");
        }

        switch (val.intValue()) {
        case 1:
            return new NtaElement(this);
        case 2:
            return new Imports(this);
        case 3:
            return new DeclarationNode(this);
        case 4:
            return new Template(this);
        case 5:
            return new NameNode(this);
        case 6:
            return new ParameterItem(this);
        case 7:
            return new Location(this);
        case 8:
            return new InitialDocument(this);
        case 9:
            return new UrgentLocation(this);
        case 10:
            return new CommittedElement(this);
        case 11:
            return new Transition(this);
        case 12:
            return new SourceElement(this);
        case 13:
            return new TargetNode(this);
        case 14:
            return new LabelElement(this);
        case 15:
            return new Nail(this);
        case 16:
            return new DataElement(this);
        case 17:
            return new SystemElement(this);
        default:
            return new TalvitecElement(this, tagName);
        }
    }

    // Extra declarations:

    /**
     * Returns an identifier not yet used by any element of this document.
     */
    public final String generateId() {
        // Skips numbers already in use. For example, with id0 and id1 present and the counter at
        // 0, it returns "id2" and leaves the counter at 3. The counter never goes back.
        while (getElementById("id" + Integer.toString(idCounter)) != null) {
            idCounter++;
        }
        return "id" + Integer.toString(idCounter++);
    }

    public final void accept2(final ElementVisitor visitor) {
        visitor.visitDocument(this);
    }

    /** Logs checked exceptions with the visitor; rethrows unchecked ones. */
    public final void acceptSafe(final ElementVisitor visitor) {
        // Unlike TalvitecElement.acceptSafe, runtime exceptions propagate here; only checked ones
        // are logged.
        try {
            accept2(visitor);
        } catch (final RuntimeException unchecked) {
            throw unchecked;
        } catch (final Exception exception) {
            visitor.logError(exception);
        }
    }

    /**
     * The document element must be a TalvitecElement, or the cast throws ClassCastException.
     */
    public final void acceptRoot(final ElementVisitor visitor) {
        ((TalvitecElement)getDocumentElement()).accept(visitor);
    }

    /** Logs checked exceptions with the visitor; rethrows unchecked ones. */
    public final void acceptRootSafe(final ElementVisitor visitor) {
        try {
            acceptRoot(visitor);
        } catch (final RuntimeException unchecked) {
            throw unchecked;
        } catch (final Exception exception) {
            visitor.logError(exception);
        }
    }

    public final int getModCount() {
        return modCount;
    }

    public final void markModified() {
        modCount++;
    }

    // Overridden DOM methods:

    /**
     * Clones this document into a new <code>TalvitecDocument</code>.
     */
    public final Node cloneNode(final boolean deep) {
        // Built through the no-arg constructor, so the copy gets its own removal listener and
        // empty maps.
        final TalvitecDocument doc = new TalvitecDocument();
        cloneNode(doc, deep);
        return doc;
    }

    //
    // ID clustering scheme for import:
    //

    private final String mapId(final String id, final java.util.Map map) {
        // Within one import the same old id always maps to the same new id, so ids and refs in the
        // imported tree stay paired. For example, id="id3" and ref="id3" both become the same new
        // id.
        String newId = (String)map.get(id);
        if (newId == null) {
            newId = TalvitecDocument.this.generateId();
            map.put(id, newId);
        }
        return newId;
    }

    /**
     * Extra functionality for migrating XML-document accross internal documents.
     */
    public final Node importNode(final Node root, final boolean deep) {
        final Node nd = super.importNode(root, deep);

        // Change ids and refs to avoid inserting a document containing ids
        // already existing in this document:
        final HashMap map = new HashMap();
        Node next;
        // The walk begins at the imported node itself.
        for (Node node = nd; node != null; node = next) {
            if (node instanceof TalvitecElement) {
                final TalvitecElement elm = (TalvitecElement)node;

                // The id takes precedence; a ref is remapped only on elements without an id.
                if (elm.hasAttribute("id")) {
                    final Attr idAttr = elm.getAttributeNode("id");
                    final String newId = mapId(idAttr.getValue(), map);
                    // The value is set on the Attr directly, so the identifier is registered
                    // explicitly on the next line.
                    idAttr.setValue(newId);
                    putIdentifier(newId, elm);
                } else if (elm.hasAttribute("ref")) {
                    final Attr refAttr = elm.getAttributeNode("ref");
                    // Unregistered under the old value before the Attr changes, then registered
                    // under the new one.
                    unregisterReference(refAttr.getValue(), elm); // unregister old
                    refAttr.setValue(mapId(refAttr.getValue(), map));
                    registerReference(refAttr.getValue(), elm); // register new
                }
            }

            // The tree-walking algorithm (pre-order, stops at the imported root):
            next = node.getFirstChild();
            // With no child, climb until an ancestor has a next sibling. Reaching nd ends the walk
            // with next still null.
            if (next == null) {
                for (; node != nd && (next = node.getNextSibling()) == null; node = node.getParentNode()) {
                }
            }
        }

        return nd;
    }

    /**
     * Removes an element from the list of elements referring to an identifier.
     */
    public final void unregisterReference(final String reference, final TalvitecElement me) {
        // A missing list is ignored, and so is an element that is not in the list.
        final Collection c = (Collection)references.get(reference);
        if (c != null) {
            c.remove(me);
        }
    }

    /**
     * Adds an element to the list of elements referring to an identifier.
     */
    public final void registerReference(final String reference, final TalvitecElement me) {
        // The list is created on first use. Registering the same element twice adds it twice.
        Collection list = (Collection)references.get(reference);
        if (list == null) {
            list = new ArrayList();
            references.put(reference, list);
        }
        list.add(me);
    }

    /**
     * Returns the elements referring to an identifier, or <code>null</code>.
     */
    public final Collection getReferences(final String reference) {
        // Returns the stored list itself, possibly empty after unregistering, or null if nothing
        // was ever registered.
        return (Collection)references.get(reference);
    }

    // Hashmap model:

    protected HashMap properties;

    /**
     * Get arbitrary data from a hashmap maintained by the document for this
     * component.
     */
    public final Object getProperty(final Node node, final String name) {
        // Both map levels are made on first write, so either may be missing.
        if (properties == null) {
            return null;
        } else {
            final HashMap map = (HashMap)properties.get(node);
            if (map == null) {
                return null;
            } else {
                return map.get(name);
            }
        }
    }

    /**
     * Store arbitrary data in a hashmap maintained by the document for this
     * component.
     */
    public final Object setProperty(final Node node, final String name, final Object value) {
        // A null value removes the binding and returns the removed value, or null when nothing was
        // bound. Empty inner maps stay in place.
        if (value == null) {
            // Search for existing binding:
            if (properties != null) {
                final HashMap map = (HashMap)properties.get(node);
                if (map != null) {
                    final Object oldValue = map.remove(name);
                    if (oldValue != null) {
                        // Binding removed, return binding:
                        return oldValue;
                    }
                }
            }

            // No properties bound, return null to indicate no change:
            return null;
        }

        //
        // Non-null value bound, update property:
        //
        HashMap map;
        if (properties == null) {
            properties = new HashMap();
            map = new HashMap();
            properties.put(node, map);
        } else {
            map = (HashMap)properties.get(node);
            if (map == null) {
                map = new HashMap();
                properties.put(node, map);
            }
        }
        // Returns the previous value, or null if there was none.
        return map.put(name, value);
    }
}
