package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;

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
public class EditorPanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener {

    private TemplateElement currentTemplate = null;
    
    private ViewPanel canvas;
    private JScrollPane scrollPane;
    
    private boolean selectable = true;

    private ObservableValue toolState = new ObservableValue();
    private boolean toolLocked = false;
    
    /**
     * Non-null only while a temporary tool chosen by selectToolAt is in use. restoreTool returns
     * to it and clears it.
     */
    private String savedTool = null;
    private boolean savedLocked = false;

    private SelectionManager mouseHandler = new SelectionManager(this);

    private Action deleteAction;

    private ArrowHeadPainter zoomLevels;

    /**
     * Reused by toModelPoint. Every point it returns is this same object, so callers must not keep
     * it past the event.
     */
    private Point2D tmpPoint = new Point2D.Double();

    public EditorPanel() {
        super(new BorderLayout());

        /* Painters, indexed by element type */
        ElementPainter[] painters = new ElementPainter[11];

        // Slot numbers must match those returned by cursorFor and tested in selectToolAt. Every
        // slot from 0 to 10 is filled.
        painters[1] = new EdgeNailRenderer(4);
        painters[2] = new TransitionTool(4);
        painters[3] = new NailEdgeRouter(4);
        painters[5] = new StyledNode(10, 0, GraphicsElement.FONT, GraphicsElement.GUARD_COL, 4);
        painters[7] = new StyledNode(10, 1, GraphicsElement.FONT, GraphicsElement.ASSIGN_COL, 4);
        painters[6] = new StyledNode(10, 2, GraphicsElement.FONT, GraphicsElement.SYNC_COL, 4);
        painters[4] = new ArrowedEdge(6, 6, 5, 7, 1, 2, 3);
        painters[8] = new StyledNode(10, 3, GraphicsElement.FONT, GraphicsElement.INVARIANT_COL, 0);
        painters[9] = new NameLabelPainter(10, 0);
        painters[0] = new NodeSelector(12, 8, 9);
        // Slot 10 is also kept in zoomLevels for zoomLevelsOf.
        painters[10] = zoomLevels = new ArrowHeadPainter(2);

        canvas = new ViewPanel(painters);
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
     * Sets the displayed template.
     */
    public final void setTemplate(TemplateElement template) {
        SelectionManager.selectAllOf(mouseHandler);
        canvas.setCurrentKey(template);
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
        // There is no bound here. Once gridSize() is not positive, snapToGrid maps every value to
        // 1.
        canvas.setGridSpacing(canvas.getGridSpacing() + 32);
    }

    /**
     * Decreases grid spacing.
     */
    public final void zoomOut() {
        canvas.setGridSpacing(canvas.getGridSpacing() - 32);
    }

    /**
     * Snapping uses a quarter of the grid spacing, so a spacing of 32 gives a step of 8.
     */
    private final int gridSize() {
        return canvas.getGridSpacing() / 4;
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
            // Snaps every element of the current template to the current step. Nothing happens
            // when no template is set.
            currentTemplate.acceptSafe(new GridSnapper(gridSize()));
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
        return canvas.getZoom();
    }

    /** Adjust zoom to fit whole diagram in visible area */
    public final void zoomToFit() {
        /* Find required window size */
        Dimension visibleSize = scrollPane.getViewport().getExtentSize();
        // Keeps a 20-pixel margin on each axis and takes the smaller ratio so both fit. Extent
        // 420x320 with model 800x200 gives min(0.5, 1.5) = 0.5. A model dimension of 0 makes that
        // ratio infinite.
        Dimension natural = canvas.getModelSize();
        double zoom1 = (visibleSize.getWidth() - 20) / natural.getWidth();
        double zoom2 = (visibleSize.getHeight() - 20) / natural.getHeight();
        setZoom(Math.min(zoom1, zoom2));
    }


    public final ObservableValue getToolManager() {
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
        int index = canvas.findElementAt(point.getX(), point.getY());

        // -1 means no element lies under the point. Temporary tools are always unlocked.
        if (index == -1) {
            /* Empty room */
            selectTool("select-location-tool", false);
            return ;
        }

        int type = canvas.getElementType(index);

        // Type 4 picks the nail tool and type 0 the transition tool. Every other type uses the
        // plain select tool.
        if (type == 4) {
            selectTool("select-nail-tool", false);
        }
        else if (type == 0) {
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
        if (toolState.getValue() != null) {
            getCurrentTool().deactivate();
        }

        // An unknown name leaves toolState unchanged, so the tool just deactivated is activated
        // again.
        if ("select-select-tool".equals(name)) {
            toolState.setValue(new SelectTool(this));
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
        return (EditorTool) toolState.getValue();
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
        // Label kinds 0 to 3 map to the slots whose StyledNode takes that kind as its second
        // argument: 5, 7, 6 and 8.
        if (elem instanceof NameNode) {
            return 9;
        }

        if (elem instanceof LabelElement) {
            switch (((LabelElement) elem).getKindIndex()) {
            case 0:
                return 5;
            case 1:
                return 7;
            case 2:
                return 6;
            case 3:
                return 8;
            }
        }
        
        if (elem instanceof Nail) {
            return 3;
        }

        // Also returned for label kinds outside 0 to 3.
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
            canvas.getViewTransform().inverseTransform(point, tmpPoint);
            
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
        return canvas.getModelBounds();
    }

    /**
     * These static accessors let other classes in the package reach private state.
     */
    static final EditorTool currentToolOf(EditorPanel panel) {
        return panel.getCurrentTool();
    }

    static final ViewPanel canvasOf(EditorPanel panel) {
        return panel.canvas;
    }

    static final SelectionManager mouseHandlerOf(EditorPanel panel) {
        return panel.mouseHandler;
    }

    static final int gridPositionOf(EditorPanel panel, Object elem) {
        return panel.gridPosition(elem);
    }

    static final int snapToGridOf(EditorPanel panel, double value) {
        return panel.snapToGrid(value);
    }

    static final Action deleteActionOf(EditorPanel panel) {
        return panel.deleteAction;
    }

    static final TemplateElement currentTemplateOf(EditorPanel panel) {
        return panel.currentTemplate;
    }

    static final ArrowHeadPainter zoomLevelsOf(EditorPanel panel) {
        return panel.zoomLevels;
    }

    static final boolean isSpecialClickOf(EditorPanel panel, MouseEvent ev) {
        return panel.isSpecialClick(ev);
    }

}
