package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Mouse handler that selects the item with a fixed index.
 */
class SelectionMouseHandler extends MouseHandler {
    /**
     * Index of the item to select.
     */
    private int row;
    private final EditorView owner;

    SelectionMouseHandler(final EditorView owner, int row) {
        super(owner);
        this.owner = owner;
        this.row = row;
    }

    /**
     * Selects the row fixed at construction; the release position plays no part.
     */
    final void onRelease(MouseEvent mouseEvent, Point2D point2D) {
        EditorPanel.getMouseHandler(EditorView.getEditorPanel(this.owner)).select(this.row);
    }
}
