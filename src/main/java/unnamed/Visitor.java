/*
 * Visitor interface with one callback for each kind of model element, from the system and its
 * templates down to locations, edges, labels and instances; every callback may throw any
 * exception.
 */
package unnamed;

/*Pattern Visitor */
public interface Visitor {
	public void visitLabel(Attributed e) throws Exception;
	public void visitTemplateNode(Waypoint n) throws Exception;
	public void visitElement(ListenerEvent e) throws Exception;
	public void visitSystem(SystemModel s) throws Exception;
	public void visitTemplate(Template p) throws Exception;
	public void visitLocation(Location s) throws Exception;
	public void visitEdge(Edge e) throws Exception;
	public void visitInstance(LabelElement i) throws Exception;
}
