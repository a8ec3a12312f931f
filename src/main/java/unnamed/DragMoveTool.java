package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Moves every selected element by the same amount the grabbed element moves.
 */
class DragMoveTool extends MouseHandler {
	private double offsetX;
	private double offsetY;
	private TalvitecElement anchor;
	private final SelectTool owner4;

	DragMoveTool(SelectTool owner4, int ix, Point2D fp) {
		super(owner4);
		this.owner4 = owner4;
		anchor = (TalvitecElement)EditorPanel.getCanvas(SelectTool.getEditorPanelOf(owner4)).getElement(ix);
		Point2D elemPos = anchor.getPos();
		// The grab offset keeps the pointer at the same spot on the anchor while dragging.
		offsetX = fp.getX() - elemPos.getX();
		offsetY = fp.getY() - elemPos.getY();
	}

	private final void moveBy(TalvitecElement elem, double dx, double dy) {
		Point2D pos = elem.getPos();
		if(pos != null)
			elem.setPos((int)(pos.getX() + dx), (int)(pos.getY() + dy));
	}

	final void onPress(MouseEvent event, Point2D fp) {
		double anchorX = fp.getX() - offsetX;
		double anchorY = fp.getY() - offsetY;

		// Snapping is applied to the anchor's position, not the pointer, so the anchor lands on
		// the grid.
		if(SelectTool.getEditorPanelOf(owner4).isSelectable()) {
			anchorX = EditorPanel.gridSizeOf(SelectTool.getEditorPanelOf(owner4), anchorX);
			anchorY = EditorPanel.gridSizeOf(SelectTool.getEditorPanelOf(owner4), anchorY);
		}

		EditorPanel.getCanvas(SelectTool.getEditorPanelOf(owner4)).ensureVisible(anchorX, anchorY, 0.0D, 0.0D);
		Point2D pos = anchor.getPos();
		double dx = anchorX - pos.getX();
		double dy = anchorY - pos.getY();
		// When the pointer moves by zero, nothing is moved.
		if(dx == 0.0D && dy == 0.0D)
			return;
		int sz = EditorPanel.getCanvas(SelectTool.getEditorPanelOf(owner4)).getCount();
		for(int i = 0; i < sz; ++i)
			if(EditorPanel.getMouseHandler(SelectTool.getEditorPanelOf(owner4)).isSelected(i))
				moveBy((TalvitecElement)EditorPanel.getCanvas(SelectTool.getEditorPanelOf(owner4)).getElement(i), dx, dy);
	}
}
