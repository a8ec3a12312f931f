package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Moves every selected element by the same amount the grabbed element moves. The move is one
 * TranslateCommand, registered with the model when the mouse is released.
 */
class DragMoveTool extends MouseHandler {
	private double offsetX;
	private double offsetY;
	/**
	 * Position of the grabbed element. An edge has none, so for an edge the pressed point is used.
	 */
	private double anchorX;
	private double anchorY;
	private TranslateCommand command;
	private final EditorView selectTool;

	DragMoveTool(EditorView selectTool, int index, Point2D pressPoint) {
		super(selectTool);
		this.selectTool = selectTool;
		GraphPanel canvas = EditorToolBar.canvasOf(EditorView.editorOf(selectTool));
		Attributed anchor = (Attributed)canvas.getItem(index);
		if (anchor.getValue("x") != null) {
			anchorX = anchor.getX();
			anchorY = anchor.getY();
		} else {
			anchorX = pressPoint.getX();
			anchorY = pressPoint.getY();
		}
		// The grab offset keeps the pointer at the same spot on the anchor while dragging.
		offsetX = pressPoint.getX() - anchorX;
		offsetY = pressPoint.getY() - anchorY;

		// Edges and their end handles have no position of their own; they follow their locations
		// and nails.
		Vector elements = new Vector();
		int sz = canvas.getItemCount();
		for(int i = 0; i < sz; ++i) {
			int kind = canvas.getItemKind(i);
			if(canvas.isItemSelected(i) && kind != EditorToolBar.EDGE
			   && kind != EditorToolBar.SOURCE_END && kind != EditorToolBar.TARGET_END)
				elements.add(canvas.getItem(i));
		}
		command = new TranslateCommand(EditorView.editorOf(selectTool).getDocument(), elements);
	}

	final void onPress(MouseEvent event, Point2D point) {
		double newX = point.getX() - offsetX;
		double newY = point.getY() - offsetY;

		// Snapping is applied to the anchor's position, not the pointer, so the anchor lands on
		// the grid.
		if(EditorView.editorOf(selectTool).isSelectable()) {
			newX = EditorToolBar.snapToGridOf(EditorView.editorOf(selectTool), newX);
			newY = EditorToolBar.snapToGridOf(EditorView.editorOf(selectTool), newY);
		}

		EditorToolBar.canvasOf(EditorView.editorOf(selectTool)).scrollToRect(newX, newY, 0.0D, 0.0D);
		int dx = (int)(newX - anchorX);
		int dy = (int)(newY - anchorY);
		// When the pointer moves by zero, nothing is moved.
		if(dx == 0 && dy == 0)
			return;
		command.translate(dx, dy);
		anchorX += dx;
		anchorY += dy;
	}

	/**
	 * A move of zero in total leaves no command in the history.
	 */
	final void onRelease(MouseEvent event, Point2D point) {
		if(command.totalDx != 0 || command.totalDy != 0)
			command.register();
		else
			command.cancel();
	}
}
