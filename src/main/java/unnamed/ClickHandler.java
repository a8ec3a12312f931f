package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Mouse handler bound to one fixed element index of its select tool.
 */
class ClickHandler extends MouseHandler {
    private int index;

    private final EditorView selectTool;

    ClickHandler(EditorView tool, int index) {
        super(tool);
        selectTool = tool;
        this.index = index;
    }

    /**
     * Runs deselectAllOf on the editor's mouse handler, then selects the stored index.
     */
    final void onRelease(MouseEvent mouseevent, Point2D point2d) {
        SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(EditorView.editorOf(selectTool)));
        selectTool.select(index);
    }
}
