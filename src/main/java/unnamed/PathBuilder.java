/*
 * Writes an item's path into the shared buffer by visiting its owner chain first, so ancestors
 * come before the item. A template adds its name with no leading slash; locations add "/name";
 * edges add "/input->output"; property records add "/" plus their key. Systems and instances add
 * nothing. The owner recursion goes through acceptUnchecked, so exceptions surface as
 * AssertionError.
 */
package unnamed;

public final class PathBuilder implements Visitor {

	public StringBuffer path;

	public PathBuilder(StringBuffer path) {
		this.path = path;
	}

	public final void visitLabel(Attributed item) {
		final Attributed o;
		if ((o = item.owner) != null)
			o.acceptUnchecked(this);
	}
	public final void visitTemplateNode(Waypoint item) throws Exception {
		visitLabel(item);
	}
	public final void visitElement(ListenerEvent item) throws Exception {
		visitLabel(item);
		path.append('/').append(item.findKey());
	}
	public final void visitSystem(SystemModel obj) throws Exception {
	}
	public final void visitTemplate(Template obj) throws Exception {
		path.append((String)obj.getValue("name"));
	}
	public final void visitLocation(Location item) throws Exception {
		visitTemplateNode(item);
		path.append('/').append((String)item.getValue("name"));
	}
	public final void visitEdge(Edge item) throws Exception {
		visitTemplateNode(item);
		path.append('/')
			.append((String)item.inputPort.getValue("name"))
			.append("->")
			.append((String)item.outputPort.getValue("name"));
	}
	public final void visitInstance(LabelElement obj) throws Exception {
	}
}
