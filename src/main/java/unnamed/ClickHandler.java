package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Mouse handler bound to one fixed element index of its select tool.
 */
class ClickHandler extends MouseHandler {
    private int index;

    private final SelectTool owner3;

    ClickHandler(SelectTool tool, int index) {
        super(tool);
        owner3 = tool;
        this.index = index;
    }

    /**
     * Runs selectAllOf on the editor's mouse handler, then selects the stored index.
     */
    final void onRelease(MouseEvent mouseevent, Point2D point2d) {
        SelectionManager.selectAllOf(EditorPanel.getMouseHandler(SelectTool.getEditor(owner3)));
        owner3.select(index);
    }
}
