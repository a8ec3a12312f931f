/*
 * Enumerates, in list order, only the nodes of a DOM node list whose node name equals the given
 * name. The index of the next match is always computed ahead, so hasMoreElements just compares it
 * with the list length.
 */
package unnamed;

import java.util.Enumeration;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ChildNodeEnumeration
    implements Enumeration
{

    public ChildNodeEnumeration(TalvitecElement element, NodeList elementList, String componentName)
    {
        super();
        parent = element;
        nodeList = elementList;
        childName = componentName;
        pos = -1;
        // Starting at -1 lets the first advance land on the first match, or on the list length
        // when nothing matches.
        advance();
    }

    private final void advance()
    {
        int length = nodeList.getLength();
        do
            pos++;
        while(pos < length && !nodeList.item(pos).getNodeName().equals(childName));
    }

    public final boolean hasMoreElements()
    {
        return pos < nodeList.getLength();
    }

    public final Object nextElement()
    {
        // Returns the current match, then moves the cursor to the next match.
        Node elem = nodeList.item(pos);
        advance();
        return elem;
    }

    private final TalvitecElement parent;
    private NodeList nodeList;
    private String childName;
    private int pos;
}
