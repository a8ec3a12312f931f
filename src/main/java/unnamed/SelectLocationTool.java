package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool for placing a new location: a press creates it, drags reposition it, and the release ends
 * the placement and registers it as one command.
 */
class SelectLocationTool extends EditorTool {
	private final EditorToolBar owner;
	private int locationIndex = -1;
	private InsertCommand command;

	SelectLocationTool(EditorToolBar owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.EditorTool#getName()
	 */
	public final String getName() {
		return "select-location-tool";
	}

	public final void activate() {
		SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(owner));
	}

	/**
	 * Creates a new location at the pointer unless an element was hit or the
	 * event is a multi-click.
	 */
	public final void mousePressed(MouseEvent e, Point2D pos) {
		// A hit on an existing element or a multi-click cancels creation; resetting the index to
		// -1 makes mouseDragged and mouseReleased ignore later events.
		locationIndex = EditorToolBar.canvasOf(owner).findItemAt(pos.getX(), pos.getY());
		Template template = EditorToolBar.currentTemplateOf(owner);
		if (locationIndex > -1 || e.getClickCount() > 1 || template == null) {
			locationIndex = -1;
			return;
		}

		double x = pos.getX();
		double y = pos.getY();
		if (owner.isSelectable()) {
			x = EditorToolBar.snapToGridOf(owner, x);
			y = EditorToolBar.snapToGridOf(owner, y);
		}

		Location loc = template.createLocation();
		loc.putProperty("x", Integer.valueOf((int) x));
		loc.putProperty("y", Integer.valueOf((int) y));
		// The new location goes after the last child of the template.
		command = new InsertCommand(owner.getDocument(), template, loc, template.lastChild());
		// The index returned here is the handle that later moves and the release act on.
		locationIndex = EditorToolBar.gridPositionOf(owner, loc);

		EditorToolBar.mouseHandlerOf(owner).select(locationIndex);
	}

	public final void mouseDragged(MouseEvent e, Point2D pos) {
		if (locationIndex == -1) {
			return;
		}

		double x = pos.getX();
		double y = pos.getY();
		if (owner.isSelectable()) {
			x = EditorToolBar.snapToGridOf(owner, x);
			y = EditorToolBar.snapToGridOf(owner, y);
		}

		command.moveTo((int) (x), (int) (y));
	}

	public final void mouseReleased(MouseEvent e, Point2D pos) {
		// Ends placement only if a location is pending, then hands control back through
		// restoreTool.
		if (locationIndex > -1) {
			command.register();
			SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(owner));
			locationIndex = -1;
			owner.restoreTool();
		}
	}

	public final boolean isActive() {
		// True while no placed location is pending.
		return locationIndex == -1;
	}
}
