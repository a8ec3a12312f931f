package unnamed;

import static org.junit.Assert.*;
import static unnamed.Gui.all;
import static unnamed.Gui.edt;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The System Editor tab of the main window on a model with one empty template P0 (GUI: run under xvfb-run). */
public class EditorTest {
	private static MainFrame frame;
	private static SystemEditor editor;
	private static Holder selection;
	private static EditorToolBar toolBar;
	private static GraphPanel canvas;
	private SystemModel system;
	private Template template;

	@BeforeClass
	public static void start() throws Exception {
		frame = Gui.start();
		editor = MainFrame.getSystemEditor(frame);
		selection = SystemEditor.getSelectionHolder(editor);
		toolBar = SystemEditor.getToolBar(editor);
		canvas = EditorToolBar.canvasOf(toolBar);
	}

	@AfterClass
	public static void close() throws Exception {
		frame.disconnect();
		edt(() -> { frame.dispose(); return null; });
	}

	@Before
	public void open() throws Exception {
		File file = File.createTempFile("editor", ".xml");
		Files.write(file.toPath(), "<nta><template><name>P0</name></template><system>system P0;</system></nta>".getBytes());
		edt(() -> {
			MainFrame.loadSystemFile(frame, file.toURI().toURL());
			system = MainFrame.getCurrentSystem(frame);
			template = (Template) system.firstChild;
			return null;
		});
		// The editor selects the first template once the document change is handled.
		edt(() -> { assertSame(template, selection.value); paint(); return null; });
	}

	@Test
	public void viewMembersZoomGridAndSnapify() throws Exception {
		edt(() -> {
			editor.setZoom(2f);
			editor.zoomIn();
			assertEquals(2.25, canvas.zoom, 0);
			editor.zoomOut();
			assertEquals(2, canvas.zoom, 0);
			editor.refresh();
			assertEquals(Main.defaultEditorZoom, canvas.zoom, 0);
			editor.setGridVisible(true);
			editor.coarser();
			assertTrue(canvas.gridVisible);
			assertEquals(64, canvas.gridSpacing);
			editor.tighter();
			assertEquals(32, canvas.gridSpacing);
			Location l = location(13, 30);
			paint();
			editor.zoomToFit();
			assertTrue(canvas.zoom > 1);
			editor.snapify(); // to a quarter of the grid spacing
			assertEquals(16, l.getX());
			assertEquals(32, l.getY());
			system.undo();
			assertEquals(13, l.getX());
			editor.shutdown();
			return null;
		});
	}

	@Test
	public void toolActionsSelectTheirTools() throws Exception {
		edt(() -> {
			for (Object o : editor.getActions()) {
				Action action = (Action) o;
				action.actionPerformed(new ActionEvent(editor, 0, null));
				String key = (String) action.getValue(Action.ACTION_COMMAND_KEY);
				assertEquals("select-" + key.replace("ToolAction", "") + "-tool", toolBar.getCurrentToolName());
				assertEquals(Boolean.TRUE, action.getValue("Selected"));
			}
			return null;
		});
	}

	@Test
	public void toolsAddMoveAndDeleteUndoably() throws Exception {
		edt(() -> {
			toolBar.selectTool("select-location-tool", true);
			mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 200, 100, 1); // snapped to 8: (200, 104)
			mouse(MouseEvent.MOUSE_RELEASED, 200, 100, 1);
			click(200, 200);
			Location from = (Location) template.firstChild, to = (Location) from.nextSibling;
			assertEquals(104, from.getY());
			toolBar.selectTool("select-transition-tool", true);
			click(200, 104);
			mouse(MouseEvent.MOUSE_MOVED, 120, 152, 0);
			click(120, 152); // a nail
			click(200, 200);
			Edge edge = (Edge) template.firstChild;
			assertSame(from, edge.inputPort);
			assertSame(to, edge.outputPort);
			assertEquals(120, edge.firstChild.getX());
			assertNull(edge.firstChild.nextSibling);

			toolBar.selectTool("select-nail-tool", true);
			click(160, 176); // on the segment from the nail to the target
			assertEquals(176, edge.lastChild().getY());
			toolBar.selectTool("select-select-tool", true);
			mouse(MouseEvent.MOUSE_PRESSED, 200, 200, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 240, 200, 1);
			mouse(MouseEvent.MOUSE_RELEASED, 240, 200, 1);
			assertEquals(240, to.getX());
			// The target end's handle lies just outside the target, toward the last nail.
			double d = GraphicsElement.STATE_RADIUS + GraphicsElement.NAIL_RADIUS + 1, length = Math.hypot(80, 24);
			mouse(MouseEvent.MOUSE_PRESSED, (int) (240 - d * 80 / length), (int) (200 - d * 24 / length), 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 200, 104, 1);
			mouse(MouseEvent.MOUSE_RELEASED, 200, 104, 1);
			assertSame(from, edge.outputPort);
			click(200, 104);
			EditorToolBar.deleteActionOf(toolBar).actionPerformed(new ActionEvent(toolBar, 0, "Delete"));
			assertSame(to, template.firstChild); // the location went with its edge
			assertNull(to.nextSibling);

			system.undo();
			system.undo();
			assertSame(to, edge.outputPort);
			system.undo();
			assertEquals(200, to.getX());
			system.undo();
			system.undo();
			system.undo();
			system.undo();
			assertNull(template.firstChild);
			system.redo();
			system.redo();
			system.redo();
			assertSame(to, edge.outputPort);
			assertSame(edge, template.firstChild);
			return null;
		});
	}

	@Test
	public void dialogsMenusFieldsAndDeclarations() throws Exception {
		edt(() -> {
			Location l = location(100, 100), m = location(200, 100);
			Edge e = template.createEdge();
			e.setInputPort(l);
			e.setOutputPort(m);
			template.insertAfter(e, null);
			paint();
			EditorView view = (EditorView) EditorToolBar.currentToolOf(toolBar);
			LocationDialog locationDialog = (LocationDialog) view.createDialog(canvas.findIndex(l, EditorToolBar.LOCATION));
			// Escape is bound to an action that the dialog's action map holds.
			assertNotNull(locationDialog.contentPanel.getActionMap().get(locationDialog.contentPanel
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ESCAPE"))));
			all(locationDialog, JTextField.class).get(0).setText("start");
			all(locationDialog, JTextArea.class).get(0).setText("x <= 5");
			button(locationDialog, "Urgent").setSelected(true);
			locationDialog.onOk();
			assertEquals("start", l.getValue("name"));
			assertEquals("x <= 5", l.getValue("invariant"));
			assertTrue(l.getBooleanValue("urgent"));
			assertTrue(canvas.findIndex(l.getLocalProperty("name"), EditorToolBar.NAME) > -1);

			GuardEditDialog guardDialog = (GuardEditDialog) view.createDialog(canvas.findIndex(e, EditorToolBar.EDGE));
			all(guardDialog, JTextArea.class).get(1).setText("x > 1");
			guardDialog.onOk();
			assertEquals("x > 1", e.getValue("guard"));
			assertTrue(canvas.findIndex(e.getLocalProperty("guard"), EditorToolBar.GUARD) > -1);
			system.undo();
			assertEquals("", e.getValue("guard"));

			button(view.createPopup(canvas.findIndex(l, EditorToolBar.LOCATION)), "Committed").doClick();
			assertTrue(l.getBooleanValue("committed"));
			assertFalse(l.getBooleanValue("urgent"));

			all(editor, TextEditField.class).get(0).setText("Q");
			selection.setValue(system.getLocalProperty("declaration"));
			DiagramView declaration = all(editor, DiagramView.class).get(0);
			declaration.setText("int x;");
			editor.flushEdits();
			assertEquals("Q", template.getValue("name"));
			assertEquals("int x;", system.getValue("declaration"));
			selection.setValue(template.getLocalProperty("declaration"));
			declaration.setText("clock c;");
			editor.flushEdits();
			assertEquals("clock c;", template.getValue("declaration"));
			return null;
		});
	}

	@Test
	public void treeSelectsAndTemplatesAreAddedAndDeleted() throws Exception {
		edt(() -> {
			NavigationTree tree = all(editor, NavigationTree.class).get(0);
			tree.setSelectionPath(new TreePath(new Object[] { system, system.getLocalProperty("instantiation") }));
			assertSame(system.getLocalProperty("instantiation"), selection.value);
			editor.addTemplate();
			Template added = (Template) system.lastChild();
			assertEquals("P1", added.getValue("name"));
			assertSame(added, selection.value);
			assertEquals(5, tree.getModel().getChildCount(system));
			editor.deleteTemplate();
			assertSame(template, system.lastChild());
			assertEquals(4, tree.getModel().getChildCount(system));
			system.undo();
			assertSame(added, system.lastChild());
			selection.setValue(added);
			system.undo();
			assertSame(system.firstChild, selection.value);
			return null;
		});
	}

	@Test
	public void exportsTheTemplateAsEps() throws Exception {
		File file = new File(Files.createTempDirectory("eps").toFile(), "p0");
		Main.currentDir = file.getParent();
		edt(() -> { location(100, 100).putProperty("name", "idle"); paint(); return null; });
		SwingUtilities.invokeLater(() -> editor.exportPostscript());
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window.isShowing() && !all(window, JFileChooser.class).isEmpty())
					chooser = all(window, JFileChooser.class).get(0);
		}
		final JFileChooser found = chooser;
		edt(() -> { found.setSelectedFile(file); found.approveSelection(); return null; });
		File eps = new File(file.getPath() + ".eps"); // the extension is added
		for (int i = 0; i < 100 && eps.length() == 0; i++)
			Thread.sleep(100);
		String text = new String(Files.readAllBytes(eps.toPath()));
		assertTrue(text.contains("Process template 'P0'"));
		assertTrue(text.contains("(idle) show"));
	}

	@Test
	public void messagesFillTheTableAndMarkTheirItem() throws Exception {
		edt(() -> {
			Location l = location(100, 100);
			l.putProperty("invariant", "x <= 5\ny < 2");
			Vector messages = new Vector();
			messages.add(new ErrorMarker("error", "/nta/template[1]/location[1]/label[1]", 2, 1, 2, 6, "unknown y"));
			editor.showMessages(messages);
			JTable table = all(editor, JTable.class).get(0);
			assertEquals(1, table.getRowCount());
			assertEquals("unknown y", ((CellValue) table.getValueAt(0, 1)).name);
			ErrorEntry error = (ErrorEntry) ((Vector) l.getLocalProperty("invariant").getValue("errors")).get(0);
			assertEquals(7, error.start);
			assertEquals(12, error.end);
			editor.showMessages(new Vector());
			assertNull(l.getLocalProperty("invariant").getLocalProperty("errors"));
			return null;
		});
	}

	private Location location(int x, int y) {
		Location l = template.createLocation();
		l.putProperty("x", x);
		l.putProperty("y", y);
		template.insertAfter(l, template.lastChild());
		return l;
	}

	/** Paints the canvas, which attaches its layers to a newly shown template. */
	private void paint() {
		Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setClip(0, 0, 800, 600);
		canvas.paintComponent(g);
	}

	/** Hands the tool bar a mouse event at the model point (x, y). */
	private void mouse(int id, int x, int y, int clicks) {
		Point2D p = canvas.viewTransform.transform(new Point2D.Double(x, y), null);
		MouseEvent e = new MouseEvent(canvas, id, 0, 0, (int) Math.round(p.getX()), (int) Math.round(p.getY()),
				clicks, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED)
			toolBar.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			toolBar.mouseDragged(e);
		else if (id == MouseEvent.MOUSE_RELEASED)
			toolBar.mouseReleased(e);
		else
			toolBar.mouseMoved(e);
		paint();
	}

	private void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
	}

	private static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError(text);
	}
}
