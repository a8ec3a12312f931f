/*
 * Swing panel for editing the templates of a CommandStack. The stack sits in systemHolder and the
 * selected node in selectionHolder, and observers on both rebuild the view whenever either value
 * changes. A vertical split pane shows on top either the name and parameter fields with the
 * diagram toolbar, or a canvas for one property, and below it a table of errors that showErrors
 * fills and marks onto nodes. Creating and deleting templates pushes commands on the stack. The
 * four tool actions and the toolbar's current tool are kept in step in both directions.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

public final class TemplateEditor extends CollapsiblePanel {

    /**
     * Edits a single property of a node; it is shown through canvasScroll in place of the toolbar.
     */
    private DiagramCanvas canvas;

    private JScrollPane canvasScroll;

    private ParameterField nameField;

    private ParameterField parametersField;

    private FileSaveDialog exportDialog;

    private SelectableAction selectToolAction;

    private SelectableAction locationToolAction;

    private SelectableAction transitionToolAction;

    private SelectableAction nailToolAction;

    private ToolBar toolbar;

    /**
     * Its value is the CommandStack being edited, read afresh through getSystem on each use.
     */
    private ObservableHolder systemHolder;

    /**
     * Its value is the selected Node; each change runs onSelectionChanged.
     */
    private ObservableHolder selectionHolder;

    /**
     * Holds the name and parameter header at North and, in its centre, either the toolbar or
     * canvasScroll, never both.
     */
    private JPanel topPanel;

    /**
     * Vertical split with the editor (topPanel or canvasScroll) on top and the error table below.
     */
    private JSplitPane splitPane;

    private ErrorTableModel tableModel;

    private JTable errorTable;

    private void registerAction(Collection collection, String actionKey,
            Action action) {
        // Sets the action command key so that events fired by the action carry the same key it is
        // registered under.
        action.putValue("ActionCommandKey", actionKey);
        collection.add(action);
    }

    /**
     * Builds a new list on each call, holding the four tool actions in the order select,
     * transition, location, nail.
     */
    public final Collection getActions() {
        ArrayList collection = new ArrayList();
        registerAction(collection, "selectToolAction", selectToolAction);
        registerAction(collection, "transitionToolAction",
                transitionToolAction);
        registerAction(collection, "locationToolAction", locationToolAction);
        registerAction(collection, "nailToolAction", nailToolAction);
        return collection;
    }

    public final void undo() {
        toolbar.undo();
    }

    public final void redo() {
        toolbar.redo();
    }

    public final void copy() {
        toolbar.copy();
    }

    public final void setZoom(float f) {
        toolbar.setZoom(f);
    }

    public final void paste() {
        toolbar.paste();
    }

    /**
     * Nothing is exported when the selection lies outside every template.
     */
    public final void exportCurrentTemplate() {
        Session system = getCurrentTemplate();
        if (system == null)
            return;
        exportPostscript(system);
    }

    /**
     * Appends ".eps" to the path unless the name already ends in ".eps" or ".ps", ignoring case;
     * "net" becomes "net.eps", while "net.PS" is kept. Returns true in every case.
     */
    private static boolean ensurePsExtension(FileSaveDialog filesavedialog) {
        if (!Strings.endsWithIgnoreCase(filesavedialog.getFileName(), ".eps")
                && !Strings.endsWithIgnoreCase(filesavedialog.getFileName(), ".ps"))
            filesavedialog.setFile(filesavedialog.getDirectory(), filesavedialog
                    .getPath()
                    + ".eps");
        return true;
    }

    public final void exportPostscript(Session system) {
        if (exportDialog.showSaveDialog("Save Postscript")) {
            if (ensurePsExtension(exportDialog)) {
                // Writes only when the file is absent or the user agrees to overwrite it.
                if (!exportDialog.fileExists()
                        || Main.choiceError.ask("Overwrite "
                                + exportDialog.getPath() + "?"))
                    try {
                        // The page box comes from the toolbar's diagram bounds and the title from
                        // the stack's "#name" property.
                        Rectangle2D rectangle2d = toolbar
                                .getDiagramBounds();
                        OutputStream outputstream = exportDialog
                                .openOutputStream();
                        try {
                            system
                                    .export(new PostscriptWriter(
                                            outputstream,
                                            getTemplateName(),
                                            rectangle2d));
                        } finally {
                            // Closes the stream even when export throws; an exception from export
                            // or from close is reported through Main.infoError.
                            outputstream.close();
                        }
                    } catch (Exception exception) {
                        Main.infoError
                                .show("Error Saving Templates as Postscript: "
                                        + exception.getMessage());
                    }
            }
        }
    }

    // Finds the first name "P<i>" that no template uses yet.
    private String nextTemplateName() {
        CommandStack commandStack = getSystem();
        int i = -1;
        HistoryBase template;
        do {
            i++;
            for (template = commandStack.first; template != null
                    && !template.getProperty("name").equals("P" + i); template = template.next) {
            }
        } while (template != null);
        return "P" + i;
    }

    public final void newTemplate() {
        String s = nextTemplateName();
        CommandStack commandStack = getSystem();
        // The template gets its name before the AddTemplateEdit is pushed, and that edit is placed
        // after the current last template. Selecting it afterwards runs onSelectionChanged, which
        // shows the template.
        Session system = commandStack.createTemplate();
        system.setProperty("name", s);
        commandStack.push(new AddTemplateEdit(commandStack, commandStack.lastTemplate(),
                system));
        selectionHolder.replaceValue(system);
    }

    public final Session getCurrentTemplate() {
        // Climbs parent links from the selection to the nearest Session; returns null if the chain
        // ends first.
        Node node = (Node) selectionHolder.value;
        while (node != null && !(node instanceof Session))
            node = node.parent;
        return (Session) node;
    }

    public final void deleteTemplate() {
        Session system = getCurrentTemplate();
        if (system == null)
            return;
        CommandStack commandStack = getSystem();
        // Pushes a StepCommand for the template, then selects the stack's first item so the view
        // leaves the template.
        commandStack.push(new StepCommand(system));
        selectionHolder.replaceValue(getSystem().first);
    }

    /**
     * The argument is the old value passed by ObservableHolder and is unused; the new stack is
     * read through getSystem. The selection reset is deferred with invokeLater so that it runs
     * after the current notification. A divider location of 1.0 pushes the divider to the bottom,
     * hiding the error table.
     */
    private void onSystemChanged(CommandStack commandStack) {
        toolbar.setCommandStack(getSystem());
        SwingUtilities.invokeLater(new Runnable() {

            public final void run() {
                selectionHolder.replaceValue((Session) getCurrentSystem(TemplateEditor.this)
                        .first);
                splitPane.setDividerLocation(1D);
            }
        });
    }

    private String getTemplateName() {
        CommandStack commandStack = getSystem();
        Object obj = commandStack.getProperty("#name");
        // The "#name" property must be set, since toString is called on it directly.
        return obj.toString();
    }

    private void onSelectionChanged(Node node) {
        // The argument is the previous selection passed by ObservableHolder, so the current value
        // is read again from the holder.
        node = (Node) selectionHolder.value;
        // With no selection, or with the stack itself selected, only the toolbar's template is
        // cleared and the layout is left as it was.
        if (node == null || node == getSystem()) {
            toolbar.setTemplate((Session) null);
            return;
        }
        // The divider position is saved because replacing the top component moves it; it is
        // restored on each path below.
        int i = splitPane.getDividerLocation();
        // Both are removed first, so exactly one of them ends up in the centre of topPanel.
        topPanel.remove(toolbar);
        topPanel.remove(canvasScroll);
        Session system;
        if (node instanceof Session) {
            topPanel.add(toolbar);
            system = (Session) node;
            toolbar.setTemplate(system);
        } else {
            // Any selected node that is not a Session must be a PropertyBag.
            assert node instanceof PropertyBag;
            PropertyBag property = (PropertyBag) node;
            Node parent = property.parent;
            toolbar.setTemplate((Session) null);
            // The canvas edits the property through its parent and the key that findKey returns
            // for it.
            canvas.edit(getSystem(), parent, property
                    .findKey());
            // A property held directly by a template keeps the header fields, with the canvas in
            // the toolbar's place.
            if (parent instanceof Session) {
                topPanel.add(canvasScroll);
                system = (Session) parent;
            } else {
                // A property of any other node puts the canvas over the whole top, and the header
                // fields are not rebound.
                splitPane.setTopComponent(canvasScroll);
                splitPane.setDividerLocation(i);
                return;
            }
        }
        splitPane.setTopComponent(topPanel);
        splitPane.setDividerLocation(i);
        // Rebinds the header fields to the template's "name" and "parameter" properties through
        // the stack.
        nameField.bind(getSystem(), system, "name");
        parametersField.bind(getSystem(), system, "parameter");
    }

    private CommandStack getSystem() {
        return (CommandStack) systemHolder.value;
    }

    public final void setEditingEnabled(boolean flag) {
        toolbar.setEditingEnabled(flag);
    }

    public final void setSnapToGrid(boolean flag) {
        toolbar.snapToGrid = flag;
    }

    public final void clearSelection() {
        toolbar.clearSelection();
    }

    public final void deleteSelection() {
        toolbar.deleteSelection();
    }

    public final void duplicateSelection() {
        toolbar.duplicateSelection();
    }

    public final void refreshAll() {
        canvas.refresh();
        nameField.refresh();
        parametersField.refresh();
    }

    // Converts a 1-based line and column into an offset in s.
    private int lineEndOffset(String s, int i, int j) {
        int k = s.length();
        for (int i1 = 0; i1 < k; i1++)
            if (i == 1) {
                if (j == 1 || s.charAt(i1) == '\n')
                    return i1;
                j--;
            } else {
                if (s.charAt(i1) == '\n')
                    i--;
            }

        return k;
    }

    public final void showErrors(Vector errors) {
        int errorCount = errors.size();
        // Clears earlier error marks on every node, through the ErrorReset visitor, before the new
        // ones are set.
        getSystem().visitAll(new ErrorReset());
        Map map = new HashMap();
        for (Iterator iterator = errors.iterator(); iterator.hasNext();) {
            ErrorEntry errorentry = (ErrorEntry) iterator.next();
            Node node = errorentry.node;
            // An error with no node only appears in the table.
            if (node != null) {
                ErrorRange range;
                // Only PropertyBag text has positions; an error on any other node gets the empty
                // range 0..0.
                if (node instanceof PropertyBag) {
                    String text = (String) ((PropertyBag) node).value;
                    range = new ErrorRange(lineEndOffset(text, errorentry.startLine, errorentry.startColumn),
                            lineEndOffset(text, errorentry.endLine, errorentry.endColumn), errorentry.message);
                } else {
                    range = new ErrorRange(0, 0, errorentry.message);
                }
                // Collects ranges per node, so each node gets one "errors" property holding all of
                // its ranges.
                Vector ranges = (Vector) map.get(node);
                if (ranges == null) {
                    ranges = new Vector();
                    map.put(node, ranges);
                }
                ranges.add(range);
            }
        }

        for (Iterator entries = map.entrySet().iterator(); entries
                .hasNext();) {
            Map.Entry entry = (Map.Entry) entries.next();
            ((Node) entry
                    .getKey()).setProperty("errors",
                    entry.getValue());
        }

        tableModel.setErrors(errors, getSystem());
        // Only when there are errors and the divider sits at or past its maximum does it open the
        // table, sized to errorCount + 1 rows and at most 7. With 3 errors, a height of 500, a
        // divider of 5 and rows of 16 plus a margin of 1, the location is 495 - 4*17 - 1 = 426.
        if (errorCount > 0
                && splitPane.getDividerLocation() >= splitPane
                        .getMaximumDividerLocation()) {
            int full = splitPane.getHeight()
                    - splitPane.getDividerSize();
            int min = Math.min(errorCount + 1, 7);
            splitPane
                    .setDividerLocation(full
                            - min
                            * (errorTable.getRowHeight() + errorTable
                                    .getRowMargin()) - 1);
        }
    }

    public TemplateEditor(JFrame frame, ObservableHolder systemHolder,
            ObservableHolder selectionHolder) {
        canvas = new DiagramCanvas();
        this.selectionHolder = selectionHolder;
        this.systemHolder = systemHolder;
        canvasScroll = new JScrollPane(canvas);
        // These two observers are the only link from holder changes to the view updates.
        this.systemHolder.addObserver(new Observer() {

            public final void update(Observable observable, Object obj) {
                onSystemChanged((CommandStack) obj);
            }

        });
        this.selectionHolder.addObserver(new Observer() {

            public final void update(Observable observable, Object arg) {
                onSelectionChanged((Node) arg);
            }

        });
        exportDialog = new FileSaveDialog(frame,
                "Encapsulated Postscript File");
        exportDialog.addFilter(new FileFilter("eps", "Encapsulated PS File"));
        // Each tool action reads the toolbar field when it fires, so the toolbar created below
        // exists by then. The toolbar observer maps each tool id back to its action.
        selectToolAction = new SelectableAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                toolbar.selectTool("select-select-tool", true);
            }

        };
        transitionToolAction = new SelectableAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                toolbar.selectTool(
                        "select-transition-tool", true);
            }

        };
        locationToolAction = new SelectableAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                toolbar.selectTool("select-location-tool", true);
            }

        };
        nailToolAction = new SelectableAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                toolbar.selectTool("select-nail-tool", true);
            }

        };
        toolbar = new ToolBar();
        toolbar.toolChanges.addObserver(new Observer() {

            public final void update(Observable observable, Object obj) {
                String s = toolbar
                        .getCurrentTool();
                if ("select-select-tool".equals(s)) {
                    getSelectToolAction(TemplateEditor.this).setSelected(true);
                } else if ("select-location-tool".equals(s)) {
                    getLocationToolAction(TemplateEditor.this).setSelected(true);
                } else if ("select-transition-tool".equals(s)) {
                    getTransitionToolAction(TemplateEditor.this).setSelected(true);
                } else if ("select-nail-tool".equals(s))
                    getNailToolAction(TemplateEditor.this).setSelected(true);
            }

        });
        // The tree shares both holders, so choosing a node in it drives onSelectionChanged.
        ModelTree modeltree = new ModelTree(this.systemHolder,
                this.selectionHolder);
        // 20 and 30 are Swing's as-needed policies for the vertical and horizontal scrollbars.
        JScrollPane jscrollpane = new JScrollPane(modeltree, 20, 30);
        jscrollpane.setPreferredSize(new Dimension(180, 300));
        addSideComponent(jscrollpane, "Navigation Tree");
        FlowLayout flowlayout = new FlowLayout();
        flowlayout.setVgap(0);
        topPanel = new JPanel(new BorderLayout());
        JPanel jpanel = new JPanel(flowlayout);
        JPanel parametersPanel = new JPanel(new BorderLayout());
        JPanel headerPanel = new JPanel(new BorderLayout());
        nameField = new ParameterField(10);
        parametersField = new ParameterField(15);
        jpanel.add(new JLabel("Name:", 2));
        jpanel.add(nameField);
        jpanel.add(new JLabel("Parameters:", 2));
        parametersPanel.add(parametersField);
        headerPanel.setBorder(new EmptyBorder(2, 0, 2, 0));
        headerPanel.add(jpanel, "West");
        headerPanel.add(parametersPanel, "Center");
        topPanel.add(headerPanel, "North");
        topPanel.add(toolbar);
        tableModel = new ErrorTableModel();
        // Reporting the full preferred size as the viewport size makes the scroll pane ask for
        // room for every row.
        errorTable = new JTable(tableModel) {

            @Override
            public final Dimension getPreferredScrollableViewportSize() {
                return getPreferredSize();
            }

        };
        // 0 is ListSelectionModel.SINGLE_SELECTION, so only one row can be chosen at a time.
        errorTable.setSelectionMode(0);
        errorTable.setCellSelectionEnabled(false);
        errorTable.setColumnSelectionAllowed(false);
        errorTable.setRowSelectionAllowed(true);
        errorTable.setRequestFocusEnabled(false);
        TableColumnModel tablecolumnmodel = errorTable
                .getColumnModel();
        tablecolumnmodel.getColumn(0).setCellRenderer(
                new NameCellRenderer());
        tablecolumnmodel.getColumn(1).setCellRenderer(
                new CheckedCellRenderer());
        JScrollPane errorScroll = new JScrollPane(errorTable);
        // 0 is JSplitPane.VERTICAL_SPLIT. A resize weight of 1.0 gives every extra height to the
        // top, keeping the error table's size.
        splitPane = new JSplitPane(0, topPanel, errorScroll);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(1.0D);
        splitPane.setBorder(null);
        setMainComponent(splitPane);
    }

    /**
     * Static accessors that let the anonymous classes and other code reach the editor's private
     * state.
     */
    public static final void handleSystemChange(TemplateEditor editor,
            CommandStack commandStack) {
        editor.onSystemChanged(commandStack);
    }

    public static final void handleSelectionChange(TemplateEditor editor,
            Node node) {
        editor.onSelectionChanged(node);
    }

    public static final ToolBar getToolbar(TemplateEditor editor) {
        return editor.toolbar;
    }

    public static final SelectableAction getSelectToolAction(
            TemplateEditor editor) {
        return editor.selectToolAction;
    }

    public static final SelectableAction getLocationToolAction(
            TemplateEditor editor) {
        return editor.locationToolAction;
    }

    public static final SelectableAction getTransitionToolAction(
            TemplateEditor editor) {
        return editor.transitionToolAction;
    }

    public static final SelectableAction getNailToolAction(TemplateEditor editor) {
        return editor.nailToolAction;
    }

    public static final CommandStack getCurrentSystem(TemplateEditor editor) {
        return editor.getSystem();
    }

    public static final ObservableHolder getSelectionModel(
            TemplateEditor editor) {
        return editor.selectionHolder;
    }

    public static final JSplitPane getSplitPane(TemplateEditor editor) {
        return editor.splitPane;
    }
}
