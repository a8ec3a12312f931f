package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Enumeration;

/**
 * Drags one end of a transition by way of a nail. An existing nail is moved; otherwise a new nail
 * is created at the pressed point.
 */
class NailPlacementTool extends MouseHandler {

    private int nailIndex;
    private int insertMode;
    private final SelectTool tool;

    NailPlacementTool(SelectTool tool, int index, Point2D point) {
        super(tool);
        this.tool = tool;
        nailIndex = index;
        // insertMode is fixed here from the element type at index. It stays unchanged when
        // nailIndex later points at a new nail.
        insertMode = EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElementType(index);
    }

    final void onPress(MouseEvent event, Point2D point) {
        double x = point.getX();
        double y = point.getY();
        int j;
        Transition transition;
        NailElement nail;
        // Coordinates are snapped to the grid only when the editor reports isSelectable.
        if(SelectTool.editorOf(tool).isSelectable()) {
            x = EditorPanel.gridSizeOf(SelectTool.editorOf(tool), x);
            y = EditorPanel.gridSizeOf(SelectTool.editorOf(tool), y);
        }
        EditorPanel.getCanvas(SelectTool.editorOf(tool)).startDrag(x, y, 0.0D, 0.0D);
        int i = EditorPanel.getCanvas(SelectTool.editorOf(tool)).findElementAt(x, y);
        // Type 3 is the type new nails are registered under below, so an existing nail is simply
        // moved.
        if(EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElementType(nailIndex) == 3) {
            nail = (NailElement)EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElement(nailIndex);
            transition = (Transition)nail.getParentNode();
            nail.setPos((int)x, (int)y);
        } else {
            transition = (Transition)EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElement(nailIndex);
            if(i > -1
                    && EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElementType(i) == 0) {
                final TalvitecElement element = (TalvitecElement)EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElement(i);
                j = EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElementType(nailIndex);
                // Pressing on the end the transition already has is ignored.
                if((j == 1 && transition.isSource(element)) || (j == 2 && transition.isTarget(element))) {
                    return;
                }

            }
            
            nail = (NailElement)transition.getOwnerDocument().createElement("nail");
            nail.setPos((int)x, (int)y);
            // Mode 1 edits the source end, so the nail goes first; otherwise it is appended, next
            // to the target.
            if(insertMode == 1) {
                transition.insertBefore(nail, transition.getFirstChild("nail"));
            } else {
                transition.appendChild(nail);
            }
            nailIndex = EditorPanel.getCanvas(SelectTool.editorOf(tool)).insertElement(nail, 3);
            i = EditorPanel.getCanvas(SelectTool.editorOf(tool)).findElementAt(x, y);
        }
        j = EditorPanel.getCanvas(SelectTool.editorOf(tool)).findNailAt(x, y, 0);
        if(j > -1) {
            final TalvitecElement endpoint = (TalvitecElement)EditorPanel.getCanvas(SelectTool.editorOf(tool)).getElement(j);
            // Reattaching to the opposite end would make a loop. That is allowed only if another
            // nail remains once this one is deleted.
            if((insertMode == 1 && transition.isTarget(endpoint))
                    || (insertMode == 2 && transition.isSource(endpoint))) {
                // Keep the last remaining nail
                Enumeration nails = transition.getChildNodes("nail");
                nails.nextElement();
                if(!nails.hasMoreElements()) {
                    return;
                }
            }
            nail.delete();
            if(insertMode == 1) {
                transition.setSource(endpoint);
            } else {
                transition.setTarget(endpoint);
            }
            // The nail is replaced by an end attachment, and the transition is registered under
            // insertMode.
            nailIndex = EditorPanel.getCanvas(SelectTool.editorOf(tool)).insertElement(transition, insertMode);
        }
        // Makes the new nail or transition the active element for the rest of the drag.
        EditorPanel.getCanvas(SelectTool.editorOf(tool)).setActiveIndex(nailIndex);
    }

}
