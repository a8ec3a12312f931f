package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Enumeration;

/**
 * Adds a nail to the transition under the pointer and moves it with the pointer until a click ends
 * the tool.
 */
class NailSelectTool extends EditorTool {

    private int nailIndex;
    private final EditorPanel editor;

    public NailSelectTool(EditorPanel editor) { 
        this.editor = editor;
        SelectionManager.selectAllOf(EditorPanel.getMouseHandler(editor));
    }
    public final void activate() { SelectionManager.selectAllOf(EditorPanel.getMouseHandler(editor)); }

    public final String getName() { return "select-nail-tool"; }

    public final void mousePressed(MouseEvent anEvent, Point2D aPos) {
        // Only kind-4 elements are hovered; mouseDragged casts that kind to Transition.
        final int lIndex = EditorPanel.getCanvas(editor).elementOfKindAt(aPos.getX(), aPos.getY(), 4);

        EditorPanel.getCanvas(editor).setHoverIndex(lIndex);
    }

    // Each segment of the transition is hit within a strip of TRANS_TOUCH_DISTANCE;
    // returns the nail that ends the hit segment.
    private final TalvitecElement findNailAt(Transition transition, double aX, double aY) {
        
        IntPoint sourcePos = transition.getSource().getPos();
        for (Enumeration e = transition.getChildNodes("nail"); e.hasMoreElements();) {
            TalvitecElement nail = (TalvitecElement)e.nextElement();
            IntPoint nailPoint = nail.getPos();
            // oo runs from the previous point to this nail. The first segment starts at the source
            // location.
            IntPoint oo = nailPoint.subtract(sourcePos);
            
            PointVector aNorm = new PointVector(oo.normalize());
            // The segment is widened by dd on both sides. For example, from (0,0) to (10,0) with a
            // distance of 5, dd is (0,5) and the corners are (0,-5), (10,-5), (10,5), (0,5).
            IntPoint dd = aNorm.rotate(Math.PI/2).scale(GraphicsElement.TRANS_TOUCH_DISTANCE).toIntPoint();
            IntPoint aPoint = sourcePos.subtract(dd);
            int[] xPoints = new int[4];
            int[] yPoints = new int[4];
            xPoints[0]= aPoint.x;
            yPoints[0]= aPoint.y;
            aPoint = aPoint.add(oo);
            xPoints[1] = aPoint.x;
            yPoints[1] = aPoint.y;
            aPoint = aPoint.add(dd.scaleInt(2));
            xPoints[2] = aPoint.x;
            yPoints[2] = aPoint.y;
            aPoint = aPoint.subtract(oo);
            xPoints[3] = aPoint.x;
            yPoints[3] = aPoint.y;
            Shape aShape = new Polygon(xPoints, yPoints, xPoints.length);
            if (aShape.contains(aX, aY))
                return nail;
            // The next segment starts at this nail.
            sourcePos = nailPoint;
        }
        // With null, insertBefore appends, which places the new nail on the final segment to the
        // target.
        return null;
    }

    public final void mouseDragged(MouseEvent anEvent, Point2D aPos) {
        final int lIndex = EditorPanel.getCanvas(editor).elementOfKindAt(aPos.getX(), aPos.getY(), 4);

        // A miss or a multi-click cancels placement, and mouseMoved then does nothing.
        if (lIndex == -1 || anEvent.getClickCount() > 1) {
            nailIndex = -1;
            return;
        }
        double aX = aPos.getX();
        double aY = aPos.getY();

        if(editor.isSelectable()) {
          // Positions go through gridSizeOf only when isSelectable is true.
          aX = EditorPanel.gridSizeOf(editor, aX);
          aY = EditorPanel.gridSizeOf(editor, aY);
        }
        Transition transition = (Transition)EditorPanel.getCanvas(editor).getElement(lIndex);
        TalvitecElement nail = (TalvitecElement)transition.getOwnerDocument().createElement("nail");
        nail.setPos((int)aX, (int)aY);
        // The segment is found from the raw pointer position, while the nail stores the adjusted
        // one.
        transition.insertBefore(nail, findNailAt(transition, aPos.getX(), aPos.getY()));
        
        // From here on nailIndex refers to the new nail as kind 3, and mouseMoved moves it.
        nailIndex = EditorPanel.getCanvas(editor).indexOf(nail, 3);
        EditorPanel.getMouseHandler(editor).select(nailIndex);
    }

    public final void mouseMoved(MouseEvent anEvent, Point2D aPos) {
        if (nailIndex == -1)
            return;
        double aX = aPos.getX();
        double aY = aPos.getY();
        if(editor.isSelectable()) {
          aX = EditorPanel.gridSizeOf(editor, aX);
          aY = EditorPanel.gridSizeOf(editor, aY);
        }
        ((NailElement)EditorPanel.getCanvas(editor).getElement(nailIndex)).setPos((int)aX, (int)aY);
    }

    public final void mouseClicked(MouseEvent anEvent, Point2D aPos) {
        
        // A click ends the tool only after a nail was placed, and control returns through
        // restoreTool.
        if (nailIndex > -1) { 
            SelectionManager.selectAllOf(EditorPanel.getMouseHandler(editor));
            
            editor.restoreTool();
        }
    }

    public final boolean isActive() { return nailIndex > -1; }  
}
