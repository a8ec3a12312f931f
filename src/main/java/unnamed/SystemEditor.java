/*
 * Builds the system editor panel: a navigation tree on the left, and on the right a vertical split
 * with the template editor above and an error table below. Document and selection changes arrive
 * through observers on the two holders. They are forwarded to onDocumentChanged and
 * onSelectionChanged, which swap the tool bar or diagram view into the top of the split and bind
 * the name and parameter fields to the selected template. Tool actions and the tool bar's tool
 * manager keep each other in sync by tool name. showMessages attaches compiler errors to model
 * items and opens the error pane when it is collapsed.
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

/**
 * The system editor panel.
 * Displays the navigation tree next to the template editor
 * and the error table.
 */
public final class SystemEditor extends BaseEditorPanel {

  private TextEditField nameField, parameterField;
  /**
   * Both holders are shared with the navigation tree; their values are the current SystemModel and
   * the selected Attributed item.
   */
  private Holder documentHolder, selectionHolder;
  private DiagramView diagramView = new DiagramView();
  private JScrollPane diagramScrollPane;
  private FileChooser saveDialog;
  private EditorToolBar toolBar;
  private JPanel leftPanel;
  private JSplitPane splitPane;
  private ErrorTableModel errorTableModel;
  private JTable errorTable;
  /**
   * Each action selects a tool by name on the tool bar, and the tool manager observer below marks
   * the matching action selected, so menu state follows tool changes made anywhere.
   */
  private ToolAction selectToolAction, locationToolAction, transitionToolAction, nailToolAction;

  public SystemEditor(JFrame owner, Holder docH, Holder selH) {
    selectionHolder = selH;
    documentHolder = docH;
    diagramScrollPane = new JScrollPane(diagramView);
    // The observers go through static forwarders because the handlers are private instance methods
    // called from anonymous classes.
    documentHolder.addObserver(new Observer() {
        @Override
    public final void update(Observable o, Object arg) {
        SystemEditor.forwardDocumentChanged(SystemEditor.this, (SystemModel) arg);
      }
    });
    selectionHolder.addObserver(new Observer() {
        @Override
    public final void update(Observable o, Object arg) {
        SystemEditor.forwardSelectionChanged(SystemEditor.this, (Attributed) arg);
      }
    });
    saveDialog = new FileChooser(owner, "Encapsulated Postscript File");
    saveDialog.addFilter(new ExtensionFileFilter("eps", "Encapsulated PS File"));
    selectToolAction = new ToolAction() {
          @Override
      public final void actionPerformed(ActionEvent e) {
          getToolBar(SystemEditor.this).selectTool("select-select-tool", true);
        }
      };
    transitionToolAction = new ToolAction() {
          @Override
      public final void actionPerformed(ActionEvent e) {
          getToolBar(SystemEditor.this).selectTool("select-transition-tool", true);
        }
      };
    locationToolAction = new ToolAction() {
          @Override
      public final void actionPerformed(ActionEvent e) {
          getToolBar(SystemEditor.this).selectTool("select-location-tool", true);
        }
      };
    nailToolAction = new ToolAction() {
          @Override
      public final void actionPerformed(ActionEvent e) {
          getToolBar(SystemEditor.this).selectTool("select-nail-tool", true);
        }
      };
    toolBar = new EditorToolBar();
    // Tool names not listed here leave every action's selection state untouched.
    toolBar.getToolManager().addObserver(new Observer() {
        @Override
    public final void update(Observable o, Object arg) {
        String selectedTool = getToolBar(SystemEditor.this).getCurrentToolName();
        if ("select-select-tool".equals(selectedTool)) {
          getSelectToolAction(SystemEditor.this).setSelected(true);
        } else if ("select-location-tool".equals(selectedTool)) {
          getLocationToolAction(SystemEditor.this).setSelected(true);
        } else if ("select-transition-tool".equals(selectedTool)) {
          getTransitionToolAction(SystemEditor.this).setSelected(true);
        } else if ("select-nail-tool".equals(selectedTool)) {
          getNailToolAction(SystemEditor.this).setSelected(true);
        }
      }
    });

    NavigationTree tree = new NavigationTree(documentHolder, selectionHolder);
    JScrollPane scroller = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.setPreferredSize(new Dimension(180, 300));
    scroller.setBorder(null);
    // The navigation tree lives in the left area, while the editor and error table go in the right
    // area.
    setLeftContent(scroller, "Navigation Tree");

    FlowLayout flow = new FlowLayout();
    flow.setVgap(0);

    leftPanel = new JPanel(new BorderLayout());
    JPanel fields = new JPanel(flow);
    JPanel parameters = new JPanel(new BorderLayout());
    JPanel namePanel = new JPanel(new BorderLayout());
    nameField = new TextEditField(10);
    parameterField = new TextEditField(15);

    fields.add(new JLabel("Name:", SwingConstants.LEFT));
    fields.add(nameField);
    fields.add(new JLabel("Parameters:", SwingConstants.LEFT));
    parameters.add(parameterField);
    namePanel.setBorder(new EmptyBorder(2, 0, 2, 0));
    namePanel.add(fields, "West");
    namePanel.add(parameters, "Center");

    leftPanel.add(namePanel, "North");
    // No constraint means BorderLayout's center; onSelectionChanged later swaps the tool bar or
    // diagram view into this same slot.
    leftPanel.add(toolBar);

    errorTableModel = new ErrorTableModel();
    errorTable = new JTable(errorTableModel) {
          @Override
      public final Dimension getPreferredScrollableViewportSize() {
          return getPreferredSize();
        }
      };
    errorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    errorTable.setCellSelectionEnabled(false);
    errorTable.setColumnSelectionAllowed(false);
    errorTable.setRowSelectionAllowed(true);
    errorTable.setRequestFocusEnabled(false);
    TableColumnModel model = errorTable.getColumnModel();
    model.getColumn(0).setCellRenderer(new ColoredTableCellRenderer());
    model.getColumn(1).setCellRenderer(new ErrorCellRenderer());
    scroller = new JScrollPane(errorTable);

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel, scroller);
    splitPane.setOneTouchExpandable(true);
    // A weight of 1.0 gives all extra height to the editor, so the error pane keeps its size when
    // the window grows.
    splitPane.setResizeWeight(1.0D);
    splitPane.setBorder(null);
    setRightContent(splitPane);
  }

  /**
   * The action command key lets callers of getActions tell the returned actions apart by id.
   */
  private void addActionToCollection(Collection c, String id, Action which) {
    which.putValue(Action.ACTION_COMMAND_KEY, id);
    c.add(which);
  }

  public final Collection getActions() {
    Collection collection = new ArrayList();
    addActionToCollection(collection, "selectToolAction", selectToolAction);
    addActionToCollection(collection, "transitionToolAction", transitionToolAction);
    addActionToCollection(collection, "locationToolAction", locationToolAction);
    addActionToCollection(collection, "nailToolAction", nailToolAction);
    return collection;
  }

  public final void refresh() {
    toolBar.zoomDefault();
  }

  public final void zoomIn() {
    toolBar.zoomIncrease();
  }

  public final void zoomOut() {
    toolBar.zoomDecrease();
  }

  /**
   * Closes the detached navigation tree window, if any.
   */
  public final void shutdown() {
    disposeDetached();
  }

  public final void setZoom(float zoom) {
   toolBar.setZoom(zoom);
  }

  public final void zoomToFit() {
    toolBar.zoomToFit();
  }

  public final void exportPostscript() {
    Template currentTemplate = getSelectedTemplate();
    if (currentTemplate != null) {
      exportTemplate(currentTemplate);
    }
  }

  /**
   * Appends ".eps" unless the name already ends with ".eps" or ".ps", ignoring case, so "fig"
   * becomes "fig.eps" but "fig.PS" is kept; it returns true so it can sit inside the condition
   * chain of exportTemplate.
   */
  private static boolean ensureEpsExtension(FileChooser fileChooser) {
    if (!StringUtil.endsWithIgnoreCase(fileChooser.getFileName(), ".eps") &&
      !StringUtil.endsWithIgnoreCase(fileChooser.getFileName(), ".ps")) {
      fileChooser.setFileInDirectory(fileChooser.getParentPath(), fileChooser.getFileName() + ".eps");
    }
    return true;
  }

  public final void exportTemplate(Template template) {
    // The chain stops at the first failure: a cancelled dialog, or an existing file whose
    // overwrite the user declines, returns without writing.
    if (!saveDialog.chooseFile("Save Postscript") ||
        !ensureEpsExtension(saveDialog) ||
        saveDialog.exists() && !Main.choiceError.confirm("Overwrite " + saveDialog.getFileName() + "?")) {
      return;
    }
    try {
      // Bounds come from the tool bar, so the output covers the model extent it currently reports.
      final Rectangle2D bounds = toolBar.getModelBounds();
      OutputStream out = saveDialog.openOutputStream();
      try {
        // The title passed to the writer is the document's "#name" value, not the template's own
        // name.
        template.accept(new PostscriptWriter(out, getTemplateName(), bounds));
      } finally {
        // Closing in finally releases the file even when the writer throws; any error is then
        // reported to the user rather than propagated.
        out.close();
      }
    } catch (Exception e) {
      Main.infoError.showMessage("Error Saving Templates as Postscript: " + e.getMessage());
    }
  }

  /**
   * Returns the lowest unused name of the form "P<n>", starting from P0, by rescanning all
   * top-level children for each candidate; with P0 and P2 present, P0 is taken and P1 is free, so
   * "P1" is returned.
   */
  private String nextTemplateName() {
    final SystemModel doc = getDocument();
    int nextTemplateIndex = -1;
    boolean found;
    do {
      nextTemplateIndex++;
      found = false;
      for (Waypoint template = doc.firstChild; template != null;
          template = template.nextSibling) {
        if (!template.getValue("name").equals("P" + nextTemplateIndex)) {
          continue;
        }
        // if we got here, the name is in use -> try the next index
        found = true;
        break;
      }
    } while (found);
    return "P" + nextTemplateIndex;
  }

  public final void addTemplate() {
    final String templateName = nextTemplateName();
    final SystemModel sysMod = getDocument();
    final Template template = sysMod.createTemplate();
    template.putProperty("name", templateName);
    // The template is inserted through an executed command after the current last child, and is
    // then selected so the editor shows it at once.
    sysMod.execute(new TemplateInstance(sysMod, sysMod.lastChild(), template));
    selectionHolder.setValue(template);
  }

  /**
   * Walks up the owner chain from the selection until it reaches a Template, and returns null if
   * the chain ends first, so selecting an item inside a template still yields that template.
   */
  public final Template getSelectedTemplate() {
    Attributed currentSelection;
    for (currentSelection = (Attributed) selectionHolder.value;
        currentSelection != null && !(currentSelection instanceof Template);
        currentSelection = currentSelection.owner) {
    }
    return (Template) currentSelection;
  }

  public final void deleteTemplate() {
    Template template = getSelectedTemplate();
    if (template != null) {
      getDocument().execute(new RemoveTemplateCommand(template));
      // After removal the selection moves to the document's first child, which is null once no
      // templates remain.
      selectionHolder.setValue(getDocument().firstChild);
    }
  }

  /**
   * The selection reset and divider move are deferred with invokeLater until pending events are
   * handled; a proportional location of 1.0 pushes the divider to the bottom and hides the error
   * table.
   */
  private void onDocumentChanged(SystemModel newDoc) {
    toolBar.setDocument(getDocument());
    SwingUtilities.invokeLater(new Runnable() {
        @Override
		public final void run() {
          getSelectionHolder(SystemEditor.this).setValue((Template)getDocumentFromPanel(SystemEditor.this).firstChild);
          getSplitPane(SystemEditor.this).setDividerLocation((double) 1.0);
        }
    });
  }

  private String getTemplateName() {
    return getDocument().getValue("#name").toString();
  }

  /**
   * Reads the selection from the holder rather than the argument.
   */
  private void onSelectionChanged(Attributed sel) {
    Attributed selection = (Attributed) selectionHolder.value;
    // With no selection or the whole document selected, the tool bar gets no template and the
    // layout is left unchanged.
    if (selection == null || selection == getDocument()) {
      toolBar.setTemplate(null);
    } else {
      // The divider position is saved because replacing components or the top of the split can
      // move it, and it is restored afterwards.
      int dividerLocation = splitPane.getDividerLocation();
      // Both candidates are removed first so that only one of them ends up in the left panel's
      // center slot.
      leftPanel.remove(toolBar);
      leftPanel.remove(diagramScrollPane);
      Template template;
      if (selection instanceof Template) {
        leftPanel.add(toolBar);
        template = (Template) selection;
        toolBar.setTemplate(template);
      } else {
        assert selection instanceof ListenerEvent;
        ListenerEvent sel1 = (ListenerEvent) selection;
        Attributed item = sel1.owner;
        toolBar.setTemplate(null);
        diagramView.setSource(getDocument(), item, sel1.findKey());
        // An event whose owner is not a template is shown by the diagram view alone, without the
        // name and parameter fields, and no binding happens.
        if (!(item instanceof Template)) {
          splitPane.setTopComponent(diagramScrollPane);
          splitPane.setDividerLocation(dividerLocation);
          return;
        }
        leftPanel.add(diagramScrollPane);
        template = (Template) item;
      }
      splitPane.setTopComponent(leftPanel);
      splitPane.setDividerLocation(dividerLocation);
      // Binding both fields to the document and template makes edits to the name and parameter go
      // to that template's properties.
      nameField.bind(getDocument(), template, "name");
      parameterField.bind(getDocument(), template, "parameter");
    }
  }

  private SystemModel getDocument() {
    return (SystemModel) documentHolder.value;
  }

  public final void setGridVisible(boolean enabled) {
    toolBar.setShowGrid(enabled);
  }

  public final void setSnap(boolean visible) {
    toolBar.setSelectable(visible);
  }

  public final void coarser() {
    toolBar.zoomIn();
  }

  public final void tighter() {
    toolBar.zoomOut();
  }

  public final void snapify() {
    toolBar.acceptTemplate();
  }

  /**
   * Commits any pending text in the diagram view and the two fields, so callers see the model up
   * to date before saving or checking.
   */
  public final void flushEdits() {
    diagramView.commitEdit();
    nameField.commit();
    parameterField.commit();
  }

  // Converts a 1-based line and column into an offset in the text.
  private int findLineOffset(String content, int line, int column) {
    int textEndOffset = content.length();
    for (int offset = 0; offset < textEndOffset; offset++) {
      if (line == 1) {
        if (column == 1 || content.charAt(offset) == '\n') {
          return offset;
        }
        column--;
      } else if (content.charAt(offset) == '\n') {
        line--;
      }
    }
    return textEndOffset;
  }

  public final void showMessages(Vector errors) {
    int i;
    int count = errors.size();
    final SystemModel doc = getDocument();

    // Old errors are cleared before the new ones are attached.
    doc.acceptUnchecked(new ClearSelectionCommand());
    Map allErrs = new HashMap();
    for (int entry = 0; entry < count; entry++) {
      ErrorMarker marker = (ErrorMarker) errors.get(entry);
      // Markers whose item id is not found in the document are skipped for the properties but
      // still go to the error table.
      Attributed item = doc.findItem(marker.itemId);
      if (item != null) {
        ErrorEntry error;
        // Only listener events carry text, so only their errors get character offsets; every other
        // item gets a 0 to 0 range.
        if (item instanceof ListenerEvent) {
          ListenerEvent listenerEvent = (ListenerEvent) item;
          final String content = (String) listenerEvent.value;
          error = new ErrorEntry(findLineOffset(content, marker.line, marker.column),
              findLineOffset(content, marker.endLine, marker.endColumn), marker.message);
        } else {
          error = new ErrorEntry(0, 0, marker.message);
        }
        Vector vector = (Vector) allErrs.get(item);
        if (vector == null) {
          vector = new Vector();
          allErrs.put(item, vector);
        }
        vector.add(error);
      }
    }
    for (Iterator itor = allErrs.entrySet().iterator(); itor.hasNext(); ) {
      Map.Entry entry = (Map.Entry) itor.next();
      ((Attributed) entry.getKey()).putProperty("errors", entry.getValue());
    }
    errorTableModel.setProblems(errors, getDocument());
    // The error pane is opened only when there are errors and the divider sits at or past its
    // maximum, that is, when the pane is collapsed.
    if (count > 0 && splitPane.getDividerLocation() >= splitPane.getMaximumDividerLocation()) {
      i = splitPane.getHeight() - splitPane.getDividerSize();
      // The pane is sized for at most seven rows: with height 500, divider size 5, 3 errors and
      // rows of 16 plus a margin of 1, the divider goes to 495 - (4 * 17 + 1) = 426.
      i -= Math.min(count + 1, 7) * (errorTable.getRowHeight() + errorTable.getRowMargin()) + 1;
      splitPane.setDividerLocation(i);
    }
  }

  /**
   * These static accessors let the anonymous listener classes above reach the panel's private
   * state.
   */
  public static final void forwardDocumentChanged(SystemEditor panel, SystemModel newDoc) {
    panel.onDocumentChanged(newDoc);
  }

  public static final void forwardSelectionChanged(SystemEditor panel, Attributed sel) {
    panel.onSelectionChanged(sel);
  }

  public static final EditorToolBar getToolBar(SystemEditor panel) {
    return panel.toolBar;
  }

  public static final ToolAction getSelectToolAction(SystemEditor panel) {
    return panel.selectToolAction;
  }

  public static final ToolAction getLocationToolAction(SystemEditor panel) {
    return panel.locationToolAction;
  }

  public static final ToolAction getTransitionToolAction(SystemEditor panel) {
    return panel.transitionToolAction;
  }

  public static final ToolAction getNailToolAction(SystemEditor panel) {
    return panel.nailToolAction;
  }

  public static final SystemModel getDocumentFromPanel(SystemEditor panel) {
    return panel.getDocument();
  }

  public static final Holder getSelectionHolder(SystemEditor panel) {
    return panel.selectionHolder;
  }

  public static final JSplitPane getSplitPane(SystemEditor panel) {
    return panel.splitPane;
  }
}
