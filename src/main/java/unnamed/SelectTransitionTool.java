package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool for drawing a new transition: a press on a location starts it there, and a nail follows
 * the pointer. A press on empty space fixes a nail there, a press on a location ends the
 * transition at that location, and a double click on empty space ends it at a new location. The
 * popup trigger cancels it. The finished transition is one command (CreateLocationTool).
 */
class SelectTransitionTool extends EditorTool {
	private final EditorToolBar owner;
	private CreateLocationTool transaction = null;

	SelectTransitionTool(EditorToolBar owner) {
		this.owner = owner;
	}

	public final String getName() {
		return "select-transition-tool";
	}

	public final boolean isActive() {
		// True while no transition is being drawn.
		return transaction == null;
	}

	public final void activate() {
		SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(owner));
	}

	/**
	 * A transition left unfinished is taken back.
	 */
	public final void deactivate() {
		if (transaction != null) {
			transaction.cancel();
			transaction = null;
		}
	}

	private final int snap(double value) {
		return owner.isSelectable() ? EditorToolBar.snapToGridOf(owner, value) : (int) value;
	}

	public final void mousePressed(MouseEvent e, Point2D pos) {
		GraphPanel canvas = EditorToolBar.canvasOf(owner);
		int index = canvas.findItemOfKindAt(pos.getX(), pos.getY(), EditorToolBar.LOCATION);
		Location location = (index > -1) ? (Location) canvas.getItem(index) : null;
		int x = snap(pos.getX());
		int y = snap(pos.getY());
		if (transaction == null) {
			if (location != null && !e.isPopupTrigger()) {
				transaction = new CreateLocationTool(location, x, y);
			}
			return;
		}
		if (e.isPopupTrigger()) {
			deactivate();
		} else if (location != null) {
			transaction.connectTo(location);
			finish();
		} else if (e.getClickCount() > 1) {
			// The first click of the double click fixed a nail at this point; the new location
			// takes its place.
			Waypoint fixed = transaction.nail.prevSibling;
			if (fixed != null && fixed.getX() == x && fixed.getY() == y) {
				fixed.unlink();
			}
			transaction.setEndPosition(x, y);
			finish();
		} else {
			transaction.setStartPosition(x, y);
		}
	}

	private final void finish() {
		transaction = null;
		owner.restoreTool();
	}

	public final void mouseMoved(MouseEvent e, Point2D pos) {
		if (transaction != null) {
			transaction.moveStartPosition(snap(pos.getX()), snap(pos.getY()));
		}
	}

	public final void mouseDragged(MouseEvent e, Point2D pos) {
		mouseMoved(e, pos);
	}
}
