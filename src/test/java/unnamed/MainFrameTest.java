package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.Gui.waitUntil;

import com.talvitec.gui.Main;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's own file, syntax-check and tab jobs, started as Main starts it (GUI: run under xvfb-run). */
public class MainFrameTest {
	private static MainFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		frame = Gui.start();
	}

	@AfterClass
	public static void close() throws Exception {
		frame.disconnect();
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private static URL model(String templates) throws Exception {
		File file = File.createTempFile("frame", ".xml");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nta><declaration>int x;</declaration>"
					+ templates + "<system>system P, Q;</system></nta>\n");
		}
		return file.toURI().toURL();
	}

	private static final String P = "<template><name>P</name><location id=\"a\" x=\"10\" y=\"20\"><name>a</name></location>"
			+ "<location id=\"b\" x=\"90\" y=\"20\"><name>b</name></location><init ref=\"a\"/>"
			+ "<transition><source ref=\"a\"/><target ref=\"b\"/><label kind=\"guard\">x &gt; 0</label></transition></template>";

	private static void load(URL url) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				MainFrame.loadSystemFile(frame, url);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static List<Template> templates() {
		List<Template> list = new ArrayList<>();
		MainFrame.getCurrentSystem(frame).visitTemplates(new TemplateVisitor() {
			public void visit(Template template) {
				list.add(template);
			}
		});
		return list;
	}

	@Test
	public void openXmlSaveAsXtaAndOpenThat() throws Exception {
		load(model(P + "<template><name>Q</name><location id=\"c\" x=\"5\" y=\"5\"/><init ref=\"c\"/></template>"));
		File xta = File.createTempFile("frame", ".xta");
		MainFrame.writeSystemFile(frame, xta.getPath(), (SystemModel) MainFrame.getCurrentSystem(frame).clone());
		assertTrue(new File(xta.getPath().replace(".xta", ".ugi")).length() > 0);

		load(xta.toURI().toURL());
		List<Template> loaded = templates();
		assertEquals(2, loaded.size());
		assertEquals("P", loaded.get(0).getValue("name"));
		Location a = (Location) loaded.get(0).firstChild;
		assertEquals(10, ((Number) a.getValue("x")).intValue());
		assertEquals("x > 0", ((Edge) a.nextSibling.nextSibling).getValue("guard"));
		assertTrue(frame.getTitle().startsWith(xta.toURI().toURL().getFile()));
	}

	@Test
	public void savingBeforeNewLeavesTheNewSystemUntitled() throws Exception {
		load(model(P));
		File xml = File.createTempFile("frame", ".xml");
		SwingUtilities.invokeAndWait(() -> {
			try { // the Save of the unsaved-changes prompt, then New, in one event
				MainFrame.writeSystemFile(frame, xml.getPath(), (SystemModel) MainFrame.getCurrentSystem(frame).clone());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			frame.newSystem();
		});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(MainFrame.appTitle, frame.getTitle());
		// the bundled default system, its template's location initial
		assertTrue(((Waypoint) MainFrame.getCurrentSystem(frame).firstChild).firstChild.getBooleanValue("init"));
	}

	@Test
	public void aBadNumberInAnXmlFileIsAFaultOfTheFile() throws Exception {
		for (String bad : new String[] { P.replace("x=\"10\"", "x=\"1o0\""),
				P.replace("<label kind=\"guard\">", "<label kind=\"guard\" x=\"1\" y=\"2o\">") }) {
			try {
				MainFrame.loadSystemFile(frame, model(bad));
				fail(bad);
			} catch (IOException e) {
				assertTrue(e.getMessage().contains("Not a number"));
			}
		}
	}

	@Test
	public void anXmlFileWithADoctypeOpens() throws Exception {
		File file = new File(model(P).toURI());
		String text = new String(Files.readAllBytes(file.toPath()));
		Files.write(file.toPath(), text.replace("<nta>", "<!DOCTYPE nta PUBLIC \"-//X//DTD NTA//EN\" \"nta.dtd\">\n<nta>").getBytes());
		load(file.toURI().toURL());
		assertEquals("P", templates().get(0).getValue("name"));
	}

	@Test
	public void savingToAnOpenedTaFileLeavesItAsItWas() throws Exception {
		File ta = File.createTempFile("frame", ".ta");
		Files.write(ta.toPath(), "process P { state a; init a; }\nsystem P;\n".getBytes());
		long length = ta.length();
		try {
			MainFrame.writeSystemFile(frame, ta.getPath(), (SystemModel) MainFrame.getCurrentSystem(frame).clone());
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("The file extension was not recognised"));
		}
		assertEquals(length, ta.length());
	}

	@Test
	public void aStartFileThatCannotBeLoadedGivesTheNewSystem() throws Exception {
		new Thread(() -> { // the OK of the error box the start shows
			try {
				waitUntil(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof JDialog && "Error".equals(((JDialog) w).getTitle())) {
							w.dispose();
							return true;
						}
					return false;
				});
			} catch (Exception e) {
			}
		}).start();
		MainFrame started = Gui.start(new File("nosuch.xml").getAbsolutePath());
		try {
			assertEquals("P0", ((Template) MainFrame.getCurrentSystem(started).firstChild).getValue("name"));
		} finally {
			SwingUtilities.invokeAndWait(() -> started.dispose());
		}
	}

	@Test
	public void anOptionWithoutItsValueStillStarts() throws Exception {
		MainFrame started = Gui.start("--psColors");
		SwingUtilities.invokeAndWait(() -> started.dispose());
	}

	@Test
	public void checkSyntaxMarksTheTemplateTheServerNames() throws Exception {
		load(model(P + "<template><name>Q</name><location id=\"c\"/></template>"));
		SwingUtilities.invokeAndWait(() -> MainFrame.checkSyntax(frame));
		Template q = templates().get(1);
		waitUntil(() -> q.getValue("errors") instanceof Vector && !((Vector) q.getValue("errors")).isEmpty());
		assertTrue(((ErrorEntry) ((Vector) q.getValue("errors")).get(0)).message.contains("initial"));
	}

	@Test
	public void goingFromTheEditorToTheSimulatorUploads() throws Exception {
		load(model(P + "<template><name>Q</name><location id=\"c\"/><init ref=\"c\"/></template>"));
		frame.disconnect();
		waitUntil(() -> frame.getQueryModel() == null);
		SwingUtilities.invokeAndWait(() -> {
			MainFrame.getTabbedPane(frame).setSelectedIndex(MainFrame.getSystemEditorTabIndex(frame));
			MainFrame.getTabbedPane(frame).setSelectedIndex(MainFrame.getSimulatorTabIndex(frame));
		});
		waitUntil(() -> frame.getQueryModel() != null);
		assertNotNull(frame.getQueryModel());
	}
}
