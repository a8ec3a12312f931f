package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Visitor with a default traversal: every element visits its properties, every tree node then its
 * children, so an override of one callback still reaches everything below it. Locations, edges,
 * nails, templates and the system all go through visitTemplateNode.
 */
public class ElementVisitor implements Visitor {

	/**
	 * Visits the properties of the element (their order is that of the property map).
	 */
	public void visitLabel(Attributed element) throws Exception {
		if (element.entries != null)
			for (Iterator it = element.getEntries().iterator(); it.hasNext();)
				((ListenerEvent) ((Map.Entry) it.next()).getValue()).accept(this);
	}
	public void visitTemplateNode(Waypoint node) throws Exception {
		visitLabel(node);
		for (Waypoint child = node.firstChild; child != null; child = child.nextSibling)
			child.accept(this);
	}
	public void visitElement(ListenerEvent property) throws Exception {
		visitLabel(property);
	}
	public void visitSystem(SystemModel system) throws Exception {
		visitTemplateNode(system);
	}
	public void visitTemplate(Template template) throws Exception {
		visitTemplateNode(template);
	}
	public void visitLocation(Location location) throws Exception {
		visitTemplateNode(location);
	}
	public void visitEdge(Edge edge) throws Exception {
		visitTemplateNode(edge);
	}
	public void visitInstance(LabelElement nail) throws Exception {
		visitTemplateNode(nail);
	}
}
