package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.util.Vector;

/**
 * The prototype tree of a system: the defaults every system, template, location, edge and nail
 * inherits, and the properties listeners attach to in order to hear every instance. Texts default
 * to "", positions to 0, flags to false and error lists to an empty Vector.
 */
public final class DefaultDescriptor extends Attributed {

	public DefaultDescriptor() {
		super(null);
		final Template template = new Template(null);
		final Location location = new Location(null);
		final Edge edge = new Edge(null);
		final LabelElement nail = new LabelElement(null);

		putProperty("#name", "<Untitled>");
		putProperty("#template", template);
		addText(this, "declaration", false);
		addText(this, "instantiation", false);
		addText(this, "system", false);

		template.putProperty("#location", location);
		template.putProperty("#edge", edge);
		addText(template, "name", true);
		addText(template, "parameter", false);
		addText(template, "declaration", false);
		template.putProperty("errors", new Vector());

		location.putProperty("x", Integer.valueOf(0));
		location.putProperty("y", Integer.valueOf(0));
		location.putProperty("init", Boolean.FALSE);
		location.putProperty("urgent", Boolean.FALSE);
		location.putProperty("committed", Boolean.FALSE);
		location.putProperty("errors", new Vector());
		addText(location, "name", true).putProperty("color", GraphicsElement.STATE_LABEL_COL);
		addText(location, "invariant", true).putProperty("color", GraphicsElement.INVARIANT_COL);

		edge.putProperty("#nail", nail);
		edge.putProperty("errors", new Vector());
		addText(edge, "select", true).putProperty("color", GraphicsElement.SELECT_COL);
		addText(edge, "guard", true).putProperty("color", GraphicsElement.GUARD_COL);
		addText(edge, "synchronisation", true).putProperty("color", GraphicsElement.SYNC_COL);
		addText(edge, "assignment", true).putProperty("color", GraphicsElement.ASSIGN_COL);

		nail.putProperty("x", Integer.valueOf(0));
		nail.putProperty("y", Integer.valueOf(0));
	}

	/**
	 * An empty text property with its own error list and, for a label, its position and font (the
	 * caller gives its colour).
	 */
	private static ListenerEvent addText(Attributed node, String name, boolean positioned) {
		final ListenerEvent text = node.putProperty(name, "");
		text.putProperty("errors", new Vector());
		if (positioned) {
			text.putProperty("x", Integer.valueOf(0));
			text.putProperty("y", Integer.valueOf(0));
			text.putProperty("font", GraphicsElement.FONT);
		}
		return text;
	}
}
