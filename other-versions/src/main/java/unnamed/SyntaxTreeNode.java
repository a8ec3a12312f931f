package unnamed;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** SyntaxTreeNode wraps a regular DOM node, providing a
 * convenient tree interface. The class filters the input
 * DOM tree so that only certain types of nodes are visible:
 * template, declarations, process assignments and system
 * nodes. */
public class SyntaxTreeNode 
{
    /** The model (DOM) node which this tree node is attached to. */
    private Node node;
    /** List of tree children, of type SyntaxTreeNode. */
    private @SuppressWarnings("unchecked") Vector children;

    /** Wraps a tree around the specified DOM node m. The node
     * is searched for children of type template, declarations,
     * process assignments and system. */
    @SuppressWarnings("unchecked")
	public SyntaxTreeNode(Node m)
    {
	// A null node gives an empty tree: no children and the label "".
	node = m;
	children = new Vector();
	if (node != null)
	{
	    NodeList list = m.getChildNodes();
	    // Only direct children are tested. A child that is not a tree node is skipped along with
	    // its whole subtree; accepted children are wrapped recursively.
	    for (int k = 0; k < list.getLength(); k++)
	    {
		if (isTreeNode(list.item(k)))
		    children.addElement(new SyntaxTreeNode(list.item(k)));
	    }
	}
    }

    /** Returns the label of this tree node: the template name
     * for templates, a fixed text for the other node kinds and
     * the DOM node name otherwise. */
    public String toString() 
    {
    	if (node instanceof TemplateElement)
    	    return ((TemplateElement)node).getName();
    	else if (node instanceof DeclarationNode) {
    	    // Declarations directly under the root get the global label; all others get the plain
    	    // one.
    	    if (((DeclarationNode)node).isRootChild())
    		return "Global declarations";
    	    return "Declarations";
    	}
    	else if (node instanceof DataElement)
    	    return "Process assignments";
    	else if (node instanceof SystemElement)
    	    return "System definition";
    	return (node == null)?"":node.getNodeName();
    }

    /** Returns the index of child. */
    public final int indexOfChild(SyntaxTreeNode child)
    {
	// indexOf uses equals, so the match is by wrapped DOM node, and the result is -1 if absent.
	return children.indexOf(child);
    }

    /** Returns the child at index i. */
    public final SyntaxTreeNode childAt(int i)
    {
	// Throws ArrayIndexOutOfBoundsException for i outside 0 to getChildCount()-1.
	return (SyntaxTreeNode)children.elementAt(i);
    }

    /** Finds the child node associated with the DOM
     * node m. Null is returned if no child corresponds with m. */
    public final SyntaxTreeNode findChild(Node m)
    {
	// Linear search comparing DOM nodes by reference, not by equals.
	for (int i = 0; i < children.size(); i++)
	    if (childAt(i).node == m)
		return childAt(i);
	return null;
    }

    /** Returns the number of children. */
    public final int getChildCount()
    {
	return children.size();
    }

    /** Returns the model node (DOM) of this tree node. */
    public final Node getNode()
    {
	return node;
    }

    /** Returns true if node is a tree node. A node is a tree
     * node if and only if it is a template, declarations,
     * process assignments or system node. */
    private final boolean isTreeNode(Node node)
    {
	return node instanceof TemplateElement 
	    || node instanceof DeclarationNode 
	    || node instanceof DataElement 
	    || node instanceof SystemElement;
    }

    /** SyntaxTreeNodes are equal if they wrap the same node. */
    public final boolean equals(Object o)
    {
	// Compares wrapped nodes by reference, so two wrappers of the same DOM node are equal.
	return (o instanceof SyntaxTreeNode &&
		((SyntaxTreeNode)o).getNode() == node);
    }
    
    final boolean isTemplateNode()
    {
	return (node instanceof TemplateElement);
    }
}
