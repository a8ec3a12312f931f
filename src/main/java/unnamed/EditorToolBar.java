package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

/**
 * Holds the canvas in a scroll pane and forwards every mouse and action event to the current tool
 * kept in toolState.
 */
public class EditorToolBar extends JPanel implements ActionListener, MouseListener, MouseMotionListener {

    /** Layer (item kind) numbers of the canvas. */
    public static final int LOCATION = 0, SOURCE_END = 1, TARGET_END = 2, NAIL = 3, EDGE = 4,
        GUARD = 5, SYNC = 6, ASSIGN = 7, INVARIANT = 8, NAME = 9, SELECT = 10;

    private Template currentTemplate = null;
    private SystemModel system = null;
    
    private GraphPanel canvas;
    private JScrollPane scrollPane;
    
    private boolean selectable = true;

    private Holder toolState = new Holder();
    private boolean toolLocked = false;
    
    /**
     * Non-null only while a temporary tool chosen by selectToolAt is in use. restoreTool returns
     * to it and clears it.
     */
    private String savedTool = null;
    private boolean savedLocked = false;

    private SelectionManager mouseHandler = new SelectionManager(this);

    private Action deleteAction;

    /**
     * Reused by toModelPoint. Every point it returns is this same object, so callers must not keep
     * it past the event.
     */
    private Point2D tmpPoint = new Point2D.Double();

    public EditorToolBar() {
        super(new BorderLayout());

        /* Painters, indexed by element type */
        ItemHandler[] painters = new ItemHandler[11];

        // Slot numbers must match those returned by cursorFor and tested in selectToolAt. Every
        // slot from 0 to 10 is filled.
        painters[SOURCE_END] = new ModelSelector(4);
        painters[TARGET_END] = new FallbackResolver(4);
        painters[NAIL] = new SimpleEdge(4);
        painters[GUARD] = new LabelView(10, "#edge", "guard", EDGE);
        painters[ASSIGN] = new LabelView(10, "#edge", "assignment", EDGE);
        painters[SYNC] = new LabelView(10, "#edge", "synchronisation", EDGE);
        painters[SELECT] = new LabelView(10, "#edge", "select", EDGE);
        painters[EDGE] = new TransitionPainter(6, SYNC, SELECT, GUARD, ASSIGN, SOURCE_END, TARGET_END, NAIL);
        painters[INVARIANT] = new LabelView(10, "#location", "invariant", LOCATION);
        painters[NAME] = new LabelView(10, "#location", "name", LOCATION);
        painters[LOCATION] = new GraphElement(12, INVARIANT, NAME);

        canvas = new GraphPanel(painters);
        canvas.addMouseMotionListener(this);
        canvas.addMouseListener(this);

        scrollPane = new JScrollPane(canvas);
        // Blit mode copies the pixels already drawn when scrolling and repaints only the newly
        // exposed strip.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // One scroll-arrow step moves 32 pixels in either direction.
        scrollPane.getVerticalScrollBar().setUnitIncrement(32);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(32);

        add(scrollPane, BorderLayout.CENTER);

        deleteAction = new EditorAction(this, "Delete");
        deleteAction.putValue(Action.ACTION_COMMAND_KEY, "Delete");

        // Backspace and Delete both run the delete action, only while this panel has focus.
        registerKeyboardAction(deleteAction, "Delete", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                               WHEN_FOCUSED);
        registerKeyboardAction(deleteAction, "Delete", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                               WHEN_FOCUSED);

        selectTool("select-select-tool", true);

        // Needed for the WHEN_FOCUSED key bindings. mousePressed requests focus on click.
        setFocusable(true);

        addComponentListener(new ResizeListener(this));
    }


    /**
     * Sets the model whose templates are displayed.
     */
    public final void setDocument(SystemModel system) {
        this.system = system;
        currentTemplate = null;
        canvas.setNetwork(system);
    }

    public final SystemModel getDocument() {
        return system;
    }

    /**
     * Sets the displayed template.
     */
    public final void setTemplate(Template template) {
        SelectionManager.deselectAllOf(mouseHandler);
        canvas.setSelectedNode(template);
        currentTemplate = template;
        
        // Every template change returns to the locked default select tool.
        selectTool("select-select-tool", true);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }


    /** Increases grid spacing */
    public final void zoomIn() {
        canvas.setGridSpacing(canvas.gridSpacing + 32);
    }

    /**
     * Decreases grid spacing. The canvas ignores spacings below 32.
     */
    public final void zoomOut() {
        canvas.setGridSpacing(canvas.gridSpacing - 32);
    }

    /**
     * Snapping uses a quarter of the grid spacing, so a spacing of 32 gives a step of 8.
     */
    public final int gridSize() {
        return canvas.gridSpacing / 4;
    }


    /** Enables/disables grid display */
    public final void setShowGrid(boolean showGrid) {
        canvas.setGridVisible(showGrid);
    }


    /** Rounds value to nearest number on grid */
    private final int snapToGrid(double value) {
        int grid = gridSize();
        
        // Adds half a step before truncating. For grid 8 and value 13: (int)(4 + 13) = 17, 17 / 8
        // = 2, 2 * 8 = 16.
        return grid > 0 ? (int) (grid / 2 + value) / grid * grid : 1;
    }


    public final void acceptTemplate() {
        if (currentTemplate != null) {
            // Snaps every element of the current template to the current step, as one undoable
            // command. Nothing happens when no template is set.
            system.execute(new UndoableBatch(currentTemplate, gridSize()));
        }
    }

    /** Reset zoom level to default. */
    public final void zoomDefault() {
        setZoom(Main.defaultEditorZoom);
    }

    /**
     * Adds 0.25 absolute: 1.0 gives 1.25, 0.5 gives 0.75. There is no upper limit.
     */
    public final void zoomIncrease() {
        /* Increase by 1/4 */
        setZoom((getZoom() * 8.0 + 2.0) / 8.0);
    }

    /**
     * Subtracts 0.25 but never goes below 0.25, so 0.4 gives 0.25.
     */
    public final void zoomDecrease() {
        /* Decrease by 1/4, and limit to minimum */
        setZoom(Math.max((getZoom() * 8.0 - 2.0) / 8.0, 0.25));
    }
    
    /** Sets level of zoom */
    public final void setZoom(double zoomLevel) {
        canvas.setZoom(zoomLevel);
    }


    /** Returns current zoom level */
    public final double getZoom() {
        return canvas.zoom;
    }

    /** Adjust zoom to fit whole diagram in visible area */
    public final void zoomToFit() {
        /* Find required window size */
        Dimension visibleSize = scrollPane.getViewport().getExtentSize();
        // Keeps a 20-pixel margin on each axis and takes the smaller ratio so both fit. Extent
        // 420x320 with model 800x200 gives min(0.5, 1.5) = 0.5. A model dimension of 0 makes that
        // ratio infinite.
        Dimension natural = canvas.getContentSize();
        double zoom1 = (visibleSize.getWidth() - 20) / natural.getWidth();
        double zoom2 = (visibleSize.getHeight() - 20) / natural.getHeight();
        setZoom(Math.min(zoom1, zoom2));
    }


    public final Holder getToolManager() {
        return toolState;
    }

    /** Returns currently active tool as string */
    public final String getCurrentToolName() {
        return getCurrentTool().getName();
    }

    public final void setToolLocked(boolean locked) {
        this.toolLocked = locked;
    }

    public final boolean isToolLocked() {
        return toolLocked;
    }

    /**
     * Determines and sets the appropriate tool for an interaction at p. Saves
     * the existing tool and state.
     */
    private final void selectToolAt(Point2D point) {
        // XXX: This makes nontrivial assumptions on ids of elements.

        if (savedTool == null) {
            // Only the first call saves. Repeated calls while a temporary tool is in use keep the
            // user's own tool for restoreTool.
            savedTool = getCurrentToolName();
            savedLocked = isToolLocked();
        }

        /* Select which type of select tool */
        int index = canvas.findItemAt(point.getX(), point.getY());

        // -1 means no element lies under the point. Temporary tools are always unlocked.
        if (index == -1) {
            /* Empty room */
            selectTool("select-location-tool", false);
            return ;
        }

        int type = canvas.getItemKind(index);

        // An edge picks the nail tool and a location the transition tool. Every other type uses
        // the plain select tool.
        if (type == EDGE) {
            selectTool("select-nail-tool", false);
        }
        else if (type == LOCATION) {
            selectTool("select-transition-tool", false);
        }
        else {
            /* Use normal */
            selectTool("select-select-tool", false);
        }
    }

    /**
     * Selects the tool with the given name
     * @param locked
     *            Whether the viewer should be locked into the given tool
     */
    public final void selectTool(String name, boolean locked) {
        // The lock flag is set even when name matches no tool.
        setToolLocked(locked);

        // The outgoing tool is deactivated before its replacement is created. On the very first
        // call toolState is still empty.
        if (toolState.value != null) {
            getCurrentTool().deactivate();
        }

        // An unknown name leaves toolState unchanged, so the tool just deactivated is activated
        // again.
        if ("select-select-tool".equals(name)) {
            toolState.setValue(new EditorView(this));
        }
        else if ("select-nail-tool".equals(name)) {
            toolState.setValue(new NailSelectTool(this));
        }
        else if ("select-transition-tool".equals(name)) {
            toolState.setValue(new SelectTransitionTool(this));
        }
        else if ("select-location-tool".equals(name)) {
            toolState.setValue(new SelectLocationTool(this));
        }

        getCurrentTool().activate();
    }

    /**
     * Restores tool to value prior to calling selectToolAt(Point).
     */
    public final void restoreTool() {
        // A saved tool always wins. Without one, an unlocked tool falls back to the locked select
        // tool, and a locked tool stays.
        if (savedTool != null) {
            selectTool(savedTool, savedLocked);
            savedTool = null;
            savedLocked = false;
        }
        else if (!toolLocked) {
            selectTool("select-select-tool", true);
        }
    }

    /** Returns the currently selected tool */
    private final EditorTool getCurrentTool() {
        return (EditorTool) toolState.value;
    }

    private final boolean isSpecialClick(MouseEvent ev) {
        // True for alt with the left button, or for the middle button with or without alt.
        return ev.isAltDown() && (ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            || (ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
    }

    /**
     * Returns the painter index to use for the given element, or -1.
     */
    private final int cursorFor(Object elem) {
        // A label is a property of its location or edge, and its painter follows its key.
        if (elem instanceof ListenerEvent) {
            ListenerEvent label = (ListenerEvent) elem;
            String key = label.findKey();
            if (label.owner instanceof Location) {
                if ("name".equals(key)) {
                    return NAME;
                }
                if ("invariant".equals(key)) {
                    return INVARIANT;
                }
            }
            else if (label.owner instanceof Edge) {
                if ("guard".equals(key)) {
                    return GUARD;
                }
                if ("assignment".equals(key)) {
                    return ASSIGN;
                }
                if ("synchronisation".equals(key)) {
                    return SYNC;
                }
                if ("select".equals(key)) {
                    return SELECT;
                }
            }
        }

        if (elem instanceof LabelElement) {
            return NAIL;
        }
        if (elem instanceof Location) {
            return LOCATION;
        }
        if (elem instanceof Edge) {
            return EDGE;
        }

        // Also returned for properties that have no painter.
        return -1;
    }

    /** Returns the canvas index for the given element */
    private final int gridPosition(Object elem) {
        return canvas.findIndex(elem, cursorFor(elem));
    }

    // --------------------------------------------------------------------------
    //
    // Listeners beyond this point. Passes events on to the currently
    // selected tool.
    //
    // --------------------------------------------------------------------------

    /** From ActionListener. */
    public final void actionPerformed(ActionEvent ev) {
        getCurrentTool().onAction(ev);
    }

    /**
     * Mouse moved. Switches to special appropriate tool if alt is down.
     */
    public final void mouseMoved(MouseEvent ev) {
        // Tools are switched only while the current tool is active. The event then goes to
        // whatever tool is current afterwards.
        if (getCurrentTool().isActive()) {
            /* Possibly switch around tool */
            if (ev.isAltDown()) {
                selectToolAt(toModelPoint(ev.getPoint()));
            }
            else if (savedTool != null) {
                restoreTool();
            }
        }
        
        getCurrentTool().mouseMoved(ev, toModelPoint(ev.getPoint()));
    }

    public final void mouseExited(MouseEvent ev) {
        getCurrentTool().mouseExited(ev, toModelPoint(ev.getPoint()));
    }

    /**
     * Returns the shared tmpPoint, overwritten on each call. Returns null only when the view
     * transform cannot be inverted.
     */
    private final Point2D toModelPoint(Point2D point) {
        try {
            canvas.viewTransform.inverseTransform(point, tmpPoint);
            
            return tmpPoint;
        }
        catch (NoninvertibleTransformException e) {
            // This shouldn't really happen
            
            return null;
        }
    }

    /** Mouse pressed. Switches to appropriate tool if special click. */
    public final void mousePressed(MouseEvent ev) {
        // Focus is needed so the Delete and Backspace bindings fire after clicking.
        if (!hasFocus()) {
            requestFocus();
        }

        /* Delegate to current tool */
        
        if (getCurrentTool().isActive()) {
            // Same switching rule as mouseMoved, but triggered by a special click instead of alt
            // alone.
            if (isSpecialClick(ev)) {
                /* Alt (or special) click; temporarily switch tool */
                selectToolAt(toModelPoint(ev.getPoint()));
            }
            else if (savedTool != null) {
                restoreTool();
            }
        }
        
        getCurrentTool().mousePressed(ev, toModelPoint(ev.getPoint()));
    }

    public final void mouseDragged(MouseEvent ev) {
        getCurrentTool().mouseDragged(ev, toModelPoint(ev.getPoint()));
    }

    public final void mouseReleased(MouseEvent ev) {
        getCurrentTool().mouseReleased(ev, toModelPoint(ev.getPoint()));
    }

    public final void mouseClicked(MouseEvent ev) {
        getCurrentTool().mouseClicked(ev, toModelPoint(ev.getPoint()));
    }

    public final void mouseEntered(MouseEvent ev) {
        getCurrentTool().mouseEntered(ev, toModelPoint(ev.getPoint()));
    }

    public final Rectangle2D getModelBounds() {
        return canvas.getSelectionBounds();
    }

    /**
     * These static accessors let other classes in the package reach private state.
     */
    static final EditorTool currentToolOf(EditorToolBar panel) {
        return panel.getCurrentTool();
    }

    static final GraphPanel canvasOf(EditorToolBar panel) {
        return panel.canvas;
    }

    static final SelectionManager mouseHandlerOf(EditorToolBar panel) {
        return panel.mouseHandler;
    }

    static final int gridPositionOf(EditorToolBar panel, Object elem) {
        return panel.gridPosition(elem);
    }

    static final int snapToGridOf(EditorToolBar panel, double value) {
        return panel.snapToGrid(value);
    }

    static final Action deleteActionOf(EditorToolBar panel) {
        return panel.deleteAction;
    }

    static final Template currentTemplateOf(EditorToolBar panel) {
        return panel.currentTemplate;
    }

    static final boolean isSpecialClickOf(EditorToolBar panel, MouseEvent ev) {
        return panel.isSpecialClick(ev);
    }

}
