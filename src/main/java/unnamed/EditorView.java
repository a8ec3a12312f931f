package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The select tool. A press on an item selects it and a drag moves the selection; a press on an
 * edge end drags that end; a press on empty space starts a rubber band. A double click opens the
 * item's dialog, the popup trigger its context menu, and the Delete action deletes the selection.
 */
class EditorView extends EditorTool {
    private final EditorToolBar editor;
    /** Handles the events of the current press, or null between presses. */
    private MouseHandler handler = null;
    private int pressedIndex;
    private Point2D pressedPoint;

    EditorView(EditorToolBar editor) {
        this.editor = editor;
    }

    public final String getName() {
        return "select-select-tool";
    }

    public final boolean isActive() {
        return handler == null;
    }

    public final void mousePressed(MouseEvent e, Point2D p) {
        GraphPanel canvas = EditorToolBar.canvasOf(editor);
        int index = canvas.findItemAt(p.getX(), p.getY());
        if (e.isPopupTrigger()) {
            showPopup(e, index);
            return;
        }
        if (e.getClickCount() > 1) {
            if (index > -1) {
                editItem(index);
            }
            return;
        }
        SelectionManager selection = EditorToolBar.mouseHandlerOf(editor);
        if (index == -1) {
            // Shift keeps the current selection, and the rubber band adds to it.
            if (!e.isShiftDown()) {
                SelectionManager.deselectAllOf(selection);
            }
            handler = new SelectionDragger(this, p);
            return;
        }
        int kind = canvas.getItemKind(index);
        if (kind == EditorToolBar.SOURCE_END || kind == EditorToolBar.TARGET_END) {
            handler = new NailPlacementTool(this, index, p);
        } else if (e.isShiftDown()) {
            selection.toggle(index);
        } else if (selection.isSelected(index)) {
            // A press on the selection moves all of it if dragged; a plain click selects only the
            // item.
            pressedIndex = index;
            pressedPoint = (Point2D) p.clone();
            handler = new ClickHandler(this, index);
        } else {
            SelectionManager.deselectAllOf(selection);
            select(index);
            handler = new DragMoveTool(this, index, p);
        }
    }

    public final void mouseDragged(MouseEvent e, Point2D p) {
        if (handler instanceof ClickHandler) {
            handler = new DragMoveTool(this, pressedIndex, pressedPoint);
        }
        if (handler != null) {
            handler.onPress(e, p);
        }
    }

    public final void mouseReleased(MouseEvent e, Point2D p) {
        if (handler != null) {
            handler.onRelease(e, p);
            handler = null;
        } else if (e.isPopupTrigger()) {
            showPopup(e, EditorToolBar.canvasOf(editor).findItemAt(p.getX(), p.getY()));
        }
    }

    /**
     * The Delete action deletes the selection.
     */
    public final void onAction(ActionEvent e) {
        if ("Delete".equals(e.getActionCommand())) {
            deleteSelection();
        }
    }

    /**
     * Selects the item together with the labels and nails that belong to it.
     */
    final void select(int index) {
        GraphPanel canvas = EditorToolBar.canvasOf(editor);
        SelectionManager selection = EditorToolBar.mouseHandlerOf(editor);
        selection.select(index);
        Object item = canvas.getItem(index);
        int kind = canvas.getItemKind(index);
        if (kind == EditorToolBar.LOCATION || kind == EditorToolBar.EDGE) {
            Attributed element = (Attributed) item;
            if (element.entries != null) {
                for (Object label : element.entries.values()) {
                    int labelIndex = EditorToolBar.gridPositionOf(editor, label);
                    if (labelIndex > -1) {
                        selection.select(labelIndex);
                    }
                }
            }
            if (kind == EditorToolBar.EDGE) {
                for (Waypoint nail = ((Edge) item).firstChild; nail != null; nail = nail.nextSibling) {
                    int nailIndex = EditorToolBar.gridPositionOf(editor, nail);
                    if (nailIndex > -1) {
                        selection.select(nailIndex);
                    }
                }
            }
        }
    }

    /**
     * Deletes the selected items as one command: edges (also those of deleted locations), nails
     * of remaining edges, locations, and the text of the remaining labels.
     */
    final void deleteSelection() {
        GraphPanel canvas = EditorToolBar.canvasOf(editor);
        Vector edges = new Vector(), nails = new Vector(), locations = new Vector(), labels = new Vector();
        for (int i = 0; i < canvas.getItemCount(); i++) {
            if (!canvas.isItemSelected(i)) {
                continue;
            }
            Object item = canvas.getItem(i);
            switch (canvas.getItemKind(i)) {
            case EditorToolBar.LOCATION:
                locations.add(item);
                break;
            case EditorToolBar.EDGE:
                if (!edges.contains(item)) {
                    edges.add(item);
                }
                break;
            case EditorToolBar.NAIL:
                nails.add(item);
                break;
            case EditorToolBar.SOURCE_END:
            case EditorToolBar.TARGET_END:
                break;
            default:
                labels.add(item);
            }
        }
        for (Object location : locations) {
            for (Waypoint node = ((Waypoint) ((Location) location).owner).firstChild; node != null; node = node.nextSibling) {
                if (node instanceof Edge && !edges.contains(node)
                    && (((Edge) node).inputPort == location || ((Edge) node).outputPort == location)) {
                    edges.add(node);
                }
            }
        }
        Vector commands = new Vector();
        for (Object edge : edges) {
            commands.add(new DeleteCommand((Waypoint) edge));
        }
        for (Object nail : nails) {
            if (!edges.contains(((Waypoint) nail).owner)) {
                commands.add(new DeleteCommand((Waypoint) nail));
            }
        }
        for (Object location : locations) {
            commands.add(new DeleteCommand((Waypoint) location));
        }
        for (Object label : labels) {
            ListenerEvent property = (ListenerEvent) label;
            if (!edges.contains(property.owner) && !locations.contains(property.owner)) {
                commands.add(new ValueField(property.owner, property.findKey(), null));
            }
        }
        if (commands.size() > 0) {
            SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(editor));
            editor.getDocument().execute((Lifecycle[]) commands.toArray(new Lifecycle[commands.size()]));
        }
    }

    private final JFrame getFrame() {
        Window window = SwingUtilities.getWindowAncestor(editor);
        return (window instanceof JFrame) ? (JFrame) window : null;
    }

    /**
     * A location (or one of its labels) opens the location dialog; an edge (or one of its labels)
     * the edge dialog. Nails have no dialog.
     */
    final EditDialog createDialog(int index) {
        Object item = EditorToolBar.canvasOf(editor).getItem(index);
        if (item instanceof ListenerEvent) {
            item = ((ListenerEvent) item).owner;
        }
        if (item instanceof Location) {
            return new LocationDialog(getFrame(), (Location) item);
        }
        if (item instanceof Edge) {
            return new GuardEditDialog(getFrame(), (Edge) item);
        }
        return null;
    }

    private final void editItem(int index) {
        EditDialog dialog = createDialog(index);
        if (dialog != null) {
            dialog.setVisible(true);
        }
    }

    /**
     * The menu acts on the item under the pointer, which becomes the selection.
     */
    final JPopupMenu createPopup(final int index) {
        GraphPanel canvas = EditorToolBar.canvasOf(editor);
        SelectionManager.deselectAllOf(EditorToolBar.mouseHandlerOf(editor));
        select(index);
        Action editAction = new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                editItem(index);
            }
        };
        editAction.setEnabled(canvas.getItemKind(index) != EditorToolBar.NAIL);
        Action deleteAction = new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        };
        Object item = canvas.getItem(index);
        switch (canvas.getItemKind(index)) {
        case EditorToolBar.LOCATION:
            return new LocationMenu((Location) item, editAction, deleteAction);
        case EditorToolBar.EDGE:
        case EditorToolBar.SOURCE_END:
        case EditorToolBar.TARGET_END:
            return new ErrorPopupMenu((Attributed) item, "Transition", editAction, deleteAction);
        case EditorToolBar.NAIL:
            return new ErrorPopupMenu((Attributed) item, "Nail", editAction, deleteAction);
        default:
            return new ErrorPopupMenu((Attributed) item, "Label", editAction, deleteAction);
        }
    }

    private final void showPopup(MouseEvent e, int index) {
        if (index > -1) {
            createPopup(index).show(e.getComponent(), e.getX(), e.getY());
        }
    }

    static final EditorToolBar editorOf(EditorView view) {
        return view.editor;
    }
}
