package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Adds a nail to the transition under the pointer and moves it with the pointer until the release
 * ends the tool. The new nail is one command.
 */
class NailSelectTool extends EditorTool {

    private int nailIndex = -1;
    private InsertCommand command;
    private final EditorToolBar editor;

    public NailSelectTool(EditorToolBar editor) { 
        this.editor = editor;
        SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(editor));
    }
    public final void activate() { SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(editor)); }

    public final void deactivate() { EditorToolBar.canvasOf(editor).setSelectedIndex(-1); }

    public final String getName() { return "select-nail-tool"; }

    public final void mouseMoved(MouseEvent anEvent, Point2D aPos) {
        // Only edges are hovered.
        final int lIndex = EditorToolBar.canvasOf(editor).findItemOfKindAt(aPos.getX(), aPos.getY(), EditorToolBar.EDGE);

        EditorToolBar.canvasOf(editor).setSelectedIndex(lIndex);
    }

    // Each segment of the transition is hit within TRANS_TOUCH_DISTANCE;
    // returns the nail that starts the hit segment, or null for the first segment.
    private final Waypoint findNailAt(Edge transition, double aX, double aY) {
        
        Attributed start = transition.inputPort;
        Waypoint previous = null;
        for (Waypoint nail = transition.firstChild; nail != null; nail = nail.nextSibling) {
            if (Line2D.ptSegDist(start.getX(), start.getY(), nail.getX(), nail.getY(), aX, aY)
                <= GraphicsElement.TRANS_TOUCH_DISTANCE)
                return previous;
            // The next segment starts at this nail.
            start = nail;
            previous = nail;
        }
        // The final segment runs to the target, so the new nail goes after the last one.
        return previous;
    }

    public final void mousePressed(MouseEvent anEvent, Point2D aPos) {
        final int lIndex = EditorToolBar.canvasOf(editor).findItemOfKindAt(aPos.getX(), aPos.getY(), EditorToolBar.EDGE);

        // A miss or a multi-click cancels placement, and mouseDragged then does nothing.
        if (lIndex == -1 || anEvent.getClickCount() > 1) {
            nailIndex = -1;
            return;
        }
        double aX = aPos.getX();
        double aY = aPos.getY();

        if(editor.isSelectable()) {
          // Positions go through snapToGridOf only when isSelectable is true.
          aX = EditorToolBar.snapToGridOf(editor, aX);
          aY = EditorToolBar.snapToGridOf(editor, aY);
        }
        Edge transition = (Edge)EditorToolBar.canvasOf(editor).getItem(lIndex);
        LabelElement nail = transition.getNail();
        nail.putProperty("x", Integer.valueOf((int)aX));
        nail.putProperty("y", Integer.valueOf((int)aY));
        // The segment is found from the raw pointer position, while the nail stores the adjusted
        // one.
        command = new InsertCommand(editor.getDocument(), transition, nail, findNailAt(transition, aPos.getX(), aPos.getY()));
        
        // From here on nailIndex refers to the new nail, and mouseDragged moves it.
        nailIndex = EditorToolBar.gridPositionOf(editor, nail);
        EditorToolBar.mouseHandlerOf(editor).select(nailIndex);
    }

    public final void mouseDragged(MouseEvent anEvent, Point2D aPos) {
        if (nailIndex == -1)
            return;
        double aX = aPos.getX();
        double aY = aPos.getY();
        if(editor.isSelectable()) {
          aX = EditorToolBar.snapToGridOf(editor, aX);
          aY = EditorToolBar.snapToGridOf(editor, aY);
        }
        command.moveTo((int)aX, (int)aY);
    }

    public final void mouseReleased(MouseEvent anEvent, Point2D aPos) {
        
        // A release ends the tool only after a nail was placed, and control returns through
        // restoreTool.
        if (nailIndex > -1) { 
            command.register();
            nailIndex = -1;
            SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(editor));
            
            editor.restoreTool();
        }
    }

    public final boolean isActive() { return nailIndex == -1; }  
}
