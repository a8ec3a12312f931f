package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drags one end of a transition by way of a nail: a new nail next to that end follows the pointer,
 * and releasing over a location moves the end there instead. The drag is one Tool transaction
 * (SelectTool for the source end, EdgeEditor for the target end), registered on release.
 */
class NailPlacementTool extends MouseHandler {

    private int insertMode;
    private Tool transaction;
    private final EditorView tool;

    NailPlacementTool(EditorView tool, int index, Point2D point) {
        super(tool);
        this.tool = tool;
        // insertMode is fixed here from the element type at index: the source or the target end.
        GraphPanel canvas = EditorToolBar.canvasOf(EditorView.editorOf(tool));
        insertMode = canvas.getItemKind(index);
        Edge edge = (Edge)canvas.getItem(index);
        SystemModel system = EditorView.editorOf(tool).getDocument();
        if(insertMode == EditorToolBar.SOURCE_END) {
            transaction = new SelectTool(system, edge);
        } else {
            transaction = new EdgeEditor(system, edge);
        }
    }

    final void onPress(MouseEvent event, Point2D point) {
        double x = point.getX();
        double y = point.getY();
        // Coordinates are snapped to the grid only when the editor reports isSelectable.
        if(EditorView.editorOf(tool).isSelectable()) {
            x = EditorToolBar.snapToGridOf(EditorView.editorOf(tool), x);
            y = EditorToolBar.snapToGridOf(EditorView.editorOf(tool), y);
        }
        EditorToolBar.canvasOf(EditorView.editorOf(tool)).scrollToRect(x, y, 0.0D, 0.0D);
        transaction.moveNail((int)x, (int)y);
    }

    final void onRelease(MouseEvent event, Point2D point) {
        GraphPanel canvas = EditorToolBar.canvasOf(EditorView.editorOf(tool));
        int i = canvas.findItemOfKindAt(point.getX(), point.getY(), EditorToolBar.LOCATION);
        if(i > -1) {
            Location endpoint = (Location)canvas.getItem(i);
            Edge transition = transaction.edge;
            // Pressing on the end the transition already has is ignored. Reattaching to the
            // opposite end would make a loop; that is allowed only if another nail remains once
            // the dragged one is deleted.
            Location other = (insertMode == EditorToolBar.SOURCE_END) ? transition.outputPort : transition.inputPort;
            boolean lastNail = transition.firstChild == transaction.nail
                && (transaction.nail == null || transaction.nail.nextSibling == null);
            if(endpoint != transaction.oldLocation && !(endpoint == other && lastNail)) {
                transaction.connectTo(endpoint);
            }
        }
        // A press without a drag leaves no command in the history.
        if(transaction.nail != null || transaction.newLocation != null) {
            transaction.register();
        } else {
            transaction.cancel();
        }
    }

}
