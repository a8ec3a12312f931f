/*
 * Holds a declaration's prefix and local name with public location, selection and dirty fields;
 * its text starts as an empty XMLString and has no accessor.
 */
package unnamed;

import org.apache.xerces.util.XMLAttributesImpl;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;

public class NamedDeclaration {
    private static final XMLAttributes EMPTY_ATTRIBUTES = new XMLAttributesImpl();
    public Location location;
    public String prefix;
    public String localName;
    private XMLString text;
    public boolean selected = false;
    public boolean dirty = false;

    public NamedDeclaration(String prefix, String localName) {
        text = new XMLString();
        this.prefix = prefix;
        this.localName = localName;
    }
}
