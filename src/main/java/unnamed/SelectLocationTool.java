package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool for placing a new location: a drag creates it, moves reposition it, and a click ends the
 * placement.
 */
class SelectLocationTool extends EditorTool {
	private final EditorPanel owner;
	private int locationIndex = -1;

	SelectLocationTool(EditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.EditorTool#getName()
	 */
	public final String getName() {
		return "select-location-tool";
	}

	public final void activate() {
		SelectionManager.selectAllOf(owner.getSelection());
	}

	/**
	 * Creates a new location at the pointer unless an element was hit or the
	 * event is a multi-click.
	 */
	public final void mouseDragged(MouseEvent e, Point2D pos) {
		// A hit on an existing element or a multi-click cancels creation; resetting the index to
		// -1 makes mouseMoved and mouseClicked ignore later events.
		locationIndex = owner.getElementView().indexAt(pos.getX(), pos.getY());
		if (locationIndex > -1 || e.getClickCount() > 1) {
			locationIndex = -1;
			return;
		}

		double x = pos.getX();
		double y = pos.getY();
		if (owner.isSelectable()) {
			x = owner.gridSizeOf(x);
			y = owner.gridSizeOf(y);
		}

		TalvitecDocument doc = owner.getTemplate().getOwnerTalvitecDocument();
		TalvitecElement loc = (TalvitecElement) doc.createElement("location");
		loc.setPos((int) x, (int) y);
		loc.setAttribute(loc.getIdAttributeName(), doc.generateId());
		// The new location goes before the first "init" child, so it precedes init in the
		// template.
		owner.getTemplate().insertBefore(loc, owner.getTemplate().getFirstChild("init"));
		// The index returned here is the handle that later moves and the ending click act on.
		locationIndex = owner.getElementView().addElement(loc, 0);

		owner.getSelection().select(locationIndex);
	}

	public final void mouseMoved(MouseEvent e, Point2D pos) {
		if (locationIndex == -1) {
			return;
		}

		double x = pos.getX();
		double y = pos.getY();
		if (owner.isSelectable()) {
			x = owner.gridSizeOf(x);
			y = owner.gridSizeOf(y);
		}

		Location loc = (Location) owner.getElementView().elementAt(locationIndex);
		loc.setPos((int) (x), (int) (y));
	}

	public final void mouseClicked(MouseEvent e, Point2D pos) {
		// Ends placement only if a location is pending, then hands control back through
		// restoreTool.
		if (locationIndex > -1) {
			SelectionManager.selectAllOf(owner.getSelection());
			owner.restoreTool();
			locationIndex = -1;
		}
	}

	public final boolean isActive() {
		// True while no placed location is pending.
		return locationIndex == -1;
	}
}
