/*
 * Builds the template editing screen: a navigation tree on the left and, on the right, a vertical
 * split whose top holds the name and parameter fields over the drawing canvas, with a warnings
 * table below. updateEditor rebuilds the top of the split from the current selection, showing the
 * canvas for a template and an error pane for other elements. Zoom, grid, PostScript export and
 * creating or deleting templates act on the canvas or on the selected template, and showErrors
 * turns verifier warnings into character ranges on elements. Static ...Of methods give other
 * package classes access to private fields and to updateEditor and unloadDocument.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.geom.Rectangle2D;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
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
import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

public class TemplateEditorPanel extends DetachablePanel {
	private ObservableValue templates;
	private ObservableValue pathModel;
	private ObservableValue selectionModel;
	private EditorPanel canvas;
	private ErrorPane errorPane = new ErrorPane();
	private JScrollPane topScroll;
	private ErrorsTextField nameField;
	private ErrorsTextField parameterField;
	private FileSelection saveDialog;
	private JPanel topPanel;
	private JSplitPane splitPane2;
	private WarningTableModel tableModel;
	private JTable table;

	private SelectableAction selectAction;
	private SelectableAction locationAction;
	private SelectableAction transitionAction;
	private SelectableAction nailAction;

	public TemplateEditorPanel(JFrame root, ObservableValue templates, ObservableValue selectionModel, ObservableValue pathModel) {
		this.pathModel = pathModel;
		this.selectionModel = selectionModel;
		this.templates = templates;

		// The error pane is wrapped once here; updateEditor moves this scroll pane in and out of
		// the layout.
		topScroll = new JScrollPane(errorPane);

		this.templates.addObserver(new ModelObserver(this));

		this.selectionModel.addObserver(new DocumentObserver(this));

		saveDialog = new FileSelection(root, "Encapsulated Postscript File");
		saveDialog.addFilter(new ExtensionFileFilter("eps", "Encapsulated PS File"));
		
		selectAction = new PointerToolAction(this);
		transitionAction = new SelectToolAction(this);
		locationAction = new SelectLocationAction(this);
		nailAction = new SelectNailToolAction(this);

		canvas = new EditorPanel();
		canvas.getToolManager().addObserver(new SelectToolObserver(this));
		
		DocumentTree docTree = new DocumentTree(this.templates, this.selectionModel, pathModel);
		JScrollPane docTreeScroll = new JScrollPane(docTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Width 180 fixes the tree's preferred width; height 0 leaves the height to the layout.
		docTreeScroll.setPreferredSize(new Dimension(180, 0));

		setContent(docTreeScroll, "Navigation Tree");

		FlowLayout formLayout = new FlowLayout();
		formLayout.setVgap(0);
		topPanel = new JPanel(new BorderLayout());
		JPanel formPanel = new JPanel(formLayout);
		JPanel formPanel2 = new JPanel(new BorderLayout());
		JPanel formPanel3 = new JPanel(new BorderLayout());
		nameField = new ErrorsTextField(10);
		parameterField = new ErrorsTextField(15);
		// Alignment 2 is SwingConstants.LEFT.
		formPanel.add(new JLabel("Name:", 2));
		formPanel.add(nameField);
		formPanel.add(new JLabel("Parameters:", 2));
		formPanel2.add(parameterField);
		formPanel3.setBorder(new EmptyBorder(2, 0, 2, 0));
		// The labels sit West and the parameter field Center, so the parameter field stretches
		// over the remaining width.
		formPanel3.add(formPanel, "West");
		formPanel3.add(formPanel2, "Center");
		topPanel.add(formPanel3, "North");
		topPanel.add(canvas);

		tableModel = new WarningTableModel();
		table = new ScrollableTable(this, tableModel);
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION: one warning row at a time.
		table.setSelectionMode(0);
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setRequestFocusEnabled(false);

		TableColumnModel columnModel = table.getColumnModel();

		columnModel.getColumn(0).setCellRenderer(new ColoredTableCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ColoredCellRenderer());

		JScrollPane tableScroll = new JScrollPane(table);

		// Orientation 0 is VERTICAL_SPLIT, putting the editor above the table.
		splitPane2 = new JSplitPane(0, topPanel, tableScroll);
		splitPane2.setOneTouchExpandable(true);
		// Weight 1.0 gives all extra height to the top, so resizing the window leaves the table's
		// height alone.
		splitPane2.setResizeWeight(1.0D);
		setRightContent(splitPane2);
	}
	
	private final void registerAction(Collection list, String actionCommand, Action action) {
		// "ActionCommandKey" is the Action.ACTION_COMMAND_KEY property, the command string carried
		// by events from this action.
		action.putValue("ActionCommandKey", actionCommand);
		list.add(action);
	}
	
	/**
	 * Builds a new list on each call with the four tool actions in fixed order: select,
	 * transition, location, nail; their command strings are set again each time.
	 */
	public final Collection getToolActions() {
		ArrayList list = new ArrayList();

		registerAction(list, "selectToolAction", selectAction);
		registerAction(list, "transitionToolAction", transitionAction);
		registerAction(list, "locationToolAction", locationAction);
		registerAction(list, "nailToolAction", nailAction);

		return list;
	}

	public final void fitToWindow() {
		canvas.zoomDefault();
	}

	public final void zoomIn() {
		canvas.zoomIncrease();
	}

	public final void zoomOut() {
		canvas.zoomDecrease();
	}

	public final void setZoom(float scale) {
		canvas.setZoom(scale);
	}

	public final void resetZoom() {
		canvas.zoomToFit();
	}

	public final void exportSelected() {
		TalvitecElement element = (TalvitecElement)selectionModel.getValue();
		if(element != null) {
			// A selected declaration is exported through its parent; a selection that is then not
			// a Template, or no selection, does nothing.
			if(element instanceof DeclarationNode)
				element = element.getParentTalvitecElement();
			if(element instanceof Template)
				exportPostscript((Template)element);
		}
	}

	public final void exportPostscript(Template template) {
		// Writing goes ahead only if a file was chosen and either hasFile is false or the
		// overwrite prompt returns true.
		if(saveDialog.chooseFile("Save Postscript") && (!saveDialog.hasFile() || Main.choiceError.show("Overwrite " + saveDialog.getFileName() + "?")))
			try {
				// Bounds come from the canvas's current content and go to the writer with the file
				// name held in the path model.
				Rectangle2D bounds = canvas.getContentBounds();
				Writer writer = new OutputStreamWriter(saveDialog.openOutputStream());

				try {
					template.accept(new PostscriptWriter(writer, getSaveFileName(), bounds));
				} finally {
					// Closing in finally releases the stream even if the visitor throws; any
					// exception, including one from close, becomes a message box instead of
					// propagating.
					writer.close();
				}
			} catch(Exception e) {
				Main.infoError.show("Error Saving Templates as Postscript: " + e.getMessage());
			}
	}

	/**
	 * Returns the first of P0, P1, P2 ... that findTemplate does not find; with P0 and P1 taken it
	 * tries both and returns P2.
	 */
	private final String nextTemplateName() {
		int nr = 0;
		NtaElement system = (NtaElement)getDocument().getDocumentElement();
		String name;
		do {
			name = "P" + String.valueOf(nr++);
		} while(system.findTemplate(name) != null);
		return name;
	}

	public final void newTemplate() {
		String name = nextTemplateName();
		NtaElement system = (NtaElement)getDocument().getDocumentElement();
		Template template = (Template)getDocument().createElement("template");

		template.setName(name);
		// The new template is visited by ElementInserter and then AutoLayout before it enters the
		// document.
		template.acceptSafe(new ElementInserter());
		template.acceptSafe(new AutoLayout());
		// It goes ahead of the first instantiation child; by DOM rules a null reference child
		// means it is appended at the end.
		system.insertBefore(template, system.getFirstChild("instantiation"));
		selectionModel.setValue(template);
	}

	public final void deleteSelected() {
		TalvitecElement element = (TalvitecElement)selectionModel.getValue();
		if(element != null) {
			if(element instanceof DeclarationNode)
				element = element.getParentTalvitecElement();
			if(element instanceof Template)
				deleteTemplate((Template)element);
		}
	}

	public final void deleteTemplate(Template template) {
		// The comparison is made before delete; only when the deleted template was selected does
		// selection move to the first template child.
		boolean updateSelection = selectionModel.getValue() == template;

		template.delete();
		
		if(updateSelection) {
			NtaElement system = (NtaElement)getDocument().getDocumentElement();
			selectionModel.setValue(system.getFirstChild("template"));
		}
	}

	private final void unloadDocument(TalvitecDocument doc) {
		if(doc != null) {
			// The old document receives a non-bubbling, non-cancelable "unload" event;
			// TemplateLoader is then queued on the event thread whether or not doc was null.
			Event event = doc.createEvent("Event");
			event.initEvent("unload", false, false);
			doc.dispatchEvent(event);
		}
		SwingUtilities.invokeLater(new TemplateLoader(this));
	}

	private final String getSaveFileName() {
		return (String)pathModel.getValue();
	}

	private final void updateEditor(TalvitecElement elem) {
		Object selection = selectionModel.getValue();

		// With nothing selected the canvas is cleared and the layout is left as it is.
		if(selection == null) {
			canvas.setTemplate(null);
			return;
		}

		// The divider position is saved and put back after each top-component swap so the table
		// keeps its height.
		int div = splitPane2.getDividerLocation();
		Template template;

		// Both candidates are removed first so topPanel holds at most one of canvas and error
		// pane.
		topPanel.remove(canvas);
		topPanel.remove(topScroll);
		if(selection instanceof Template) {
			topPanel.add(canvas);
			template = (Template)selection;
			canvas.setTemplate(template);

		} else {
			errorPane.showDocument((TalvitecElement)selection);
			// A selection whose parent is not a template shows the error pane alone at the top,
			// with no name or parameter fields.
			if(!(((Node)selection).getParentNode() instanceof Template)) {
				splitPane2.setTopComponent(topScroll);
				splitPane2.setDividerLocation(div);
				return;
			}
			// A direct child of a template shows the error pane in place of the canvas, under that
			// template's fields.
			topPanel.add(topScroll);
			template = (Template)((Node)selection).getParentNode();
		}

		splitPane2.setTopComponent(topPanel);
		splitPane2.setDividerLocation(div);
		// The fields are bound to the template's name and parameter children.
		nameField.setModel(template.getFirstChild("name"));
		parameterField.setModel(template.getFirstChild("parameter"));
	}

	private final TalvitecDocument getDocument() {
		return (TalvitecDocument)templates.getValue();
	}

	public final void setGridVisible(boolean visible) {
		canvas.setShowGrid(visible);
	}

	public final void setSnapEnabled(boolean snapAtorsEnabled) {
		canvas.setSelectable(snapAtorsEnabled);
	}

	public final void centerCanvas() {
		canvas.zoomIn();
	}

	public final void fitCanvas() {
		canvas.zoomOut();
	}

	public final void showAll() {
		canvas.acceptTemplate();
	}

	public final void resetFields() {
		errorPane.flushText();
		nameField.syncTextToModel();
		parameterField.syncTextToModel();
	}

	private final int lineOffset(String text, int line, int column) {
		int sz = text.length();

		for(int i = 0; i < sz; ++i)
			if(line == 1) {
				if(column == 1)
					return i;
				if(text.charAt(i) == '\n')
					return i;
				else
					column--;
			} else if(text.charAt(i) == '\n')
				line--;

		return sz;
	}

	public final void showErrors(Vector v) {
		int sz = v.size();
		// ValidateVisitor runs over the whole document before any new error ranges are added.
		getDocument().acceptSafe(new ValidateVisitor());
		TalvitecDocument doc = getDocument();
		CachedXPathAPI cachedXpathAPI = new CachedXPathAPI();

		for(int i = 0; i < sz; ++i) {
			try {
				Warning warning = (Warning)v.get(i);
				// Each warning's summary is used as an XPath expression on the document to find
				// the element it refers to.
				TalvitecElement elem = (TalvitecElement)cachedXpathAPI.selectSingleNode(doc, warning.getSummary());

				// Only warnings named "error" that resolve to an element get a range; values one
				// and two give the start line and column, three and four the end.
				if(elem != null && "error".equals(warning.getName())) {
					String text = elem.getText();
					elem.addError(new IndexRangeException(lineOffset(text, warning.getFirstValue(), warning.getSecondValue()), lineOffset(text, warning.getThirdValue(), warning.getFourthValue()), warning.getDetails()));
				}

			} catch(TransformerException e) {
				// warnings whose path cannot be resolved are skipped
			}

		}
		tableModel.setWarnings(v, getDocument());
		// When there are warnings and the divider sits at its lowest point, it is raised to show
		// one row more than the warnings, at most 7. With 3 warnings, row height 16 and margin 1:
		// 4 * 17 = 68, so the divider goes to height - 68 - 1.
		if(sz > 0 && splitPane2.getDividerLocation() >= splitPane2.getMaximumDividerLocation()) {
			int size = Math.min(sz + 1, 7) * (table.getRowHeight() + table.getRowMargin());
			int height = splitPane2.getHeight() - splitPane2.getDividerSize();
			splitPane2.setDividerLocation(height - size - 1);
		}
	}

	/**
	 * These static accessors let other classes in the package reach private members of a given
	 * panel.
	 */
	static final void unloadDocumentOf(TemplateEditorPanel owner, TalvitecDocument doc) {
		owner.unloadDocument(doc);
	}

	static final void updateEditorOf(TemplateEditorPanel owner, TalvitecElement elem) {
		owner.updateEditor(elem);
	}

	static final EditorPanel getCanvasOf(TemplateEditorPanel owner) {
		return owner.canvas;
	}

	static final SelectableAction getSelectActionOf(TemplateEditorPanel owner) {
		return owner.selectAction;
	}

	static final SelectableAction getLocationActionOf(TemplateEditorPanel owner) {
		return owner.locationAction;
	}

	static final SelectableAction getTransitionActionOf(TemplateEditorPanel owner) {
		return owner.transitionAction;
	}

	static final SelectableAction getNailActionOf(TemplateEditorPanel owner) {
		return owner.nailAction;
	}

	static final TalvitecDocument getDocumentOf(TemplateEditorPanel owner) {
		return owner.getDocument();
	}

	static final ObservableValue getSelectionModelOf(TemplateEditorPanel owner) {
		return owner.selectionModel;
	}

	static final JSplitPane getSplitPaneOf(TemplateEditorPanel owner) {
		return owner.splitPane2;
	}

}
