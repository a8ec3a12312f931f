package unnamed;

import static org.junit.Assert.*;


import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Verifier tab against the stand-in server of stubs/ (GUI: run under xvfb-run). */
public class VerifierTest {
	private static MainFrame frame;

	@BeforeClass
	public static void openModelWithQueries() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "verifier-test");
		dir.mkdirs();
		write(new File(dir, "m.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nta>\n"
				+ "<template><name>P</name><location id=\"a\"><name>A</name></location>\n"
				+ "<location id=\"b\"><name>B</name></location><location id=\"c\"><name>C</name></location>\n"
				+ "<init ref=\"a\"/><transition><source ref=\"a\"/><target ref=\"b\"/></transition></template>\n"
				+ "<system>system P;</system>\n</nta>\n");
		write(new File(dir, "m.q"), "\n/*\nreachable\n*/\nE<> P.B\n\n/*\nunreachable\n*/\nE<> P.C\n");
		frame = Gui.start(new File(dir, "m.xml").getPath());
		settle();
	}

	@AfterClass
	public static void close() throws Exception {
		frame.disconnect();
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private static void write(File file, String text) throws Exception {
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
	}

	/** Waits for the server thread, then for the event thread. */
	private static void settle() throws Exception {
		frame.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Checks query i with the Check button; true if a trace was offered to the simulator. */
	private static boolean check(int i) throws Exception {
		Verifier verifier = frame.verifier;
		SwingUtilities.invokeAndWait(() -> verifier.queryList.setSelectedIndex(i));
		int lines = verifier.statusModel.size();
		SwingUtilities.invokeLater(() -> verifier.checkButton.doClick());
		boolean offered = false;
		// The check is over when its result line is in the status list.
		for (long end = System.currentTimeMillis() + 60000; verifier.statusModel.size() <= lines
				|| !verifier.statusModel.lastElement().toString().startsWith("Property is"); Thread.sleep(50)) {
			assertTrue("check timed out", System.currentTimeMillis() < end);
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && "Load Trace".equals(((JDialog) window).getTitle())) {
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
					offered = true;
				}
			}
		}
		settle();
		return offered;
	}

	private static Query query(int i) {
		return (Query) frame.verifier.queryModel.elementAt(i);
	}

	@Test
	public void checksQueriesAndSendsTheTraceToTheSimulator() throws Exception {
		assertEquals("E<> P.C", query(1).getFormula());
		// Disconnected, the check uploads the model first; that upload's reset must not replace the trace.
		frame.executor.submit(frame::disconnect).get();
		assertTrue(check(0));
		assertEquals(1, query(0).status);
		assertEquals("Property is satisfied.", frame.verifier.statusModel.lastElement());
		// Rows: the initial state, the transition, the state at P.B.
		assertEquals(3, Simulator.getNavigator(frame.simulator).getTraceModel().getSize());
		assertFalse(check(1));
		assertEquals(2, query(1).status);
		assertEquals("Property is not satisfied.", frame.verifier.statusModel.lastElement());
	}

	@Test
	public void checkWorksAgainAfterCancel() throws Exception {
		SwingUtilities.invokeAndWait(() -> { // Cancel in a check's progress dialog
			ProgressDialog dialog = new PropertyVerifier(frame, new Vector()).progressDialog;
			dialog.display();
			((JOptionPane) dialog.getContentPane().getComponent(0)).setValue("Cancel");
			dialog.dispose();
		});
		assertTrue(check(0));
		assertEquals("Property is satisfied.", frame.verifier.statusModel.lastElement());
	}

	@Test
	public void optionChosenInTheMenuReachesTheServer() throws Exception {
		JMenu options = frame.getJMenuBar().getMenu(5), order = (JMenu) options.getItem(0);
		JCheckBoxMenuItem trace = (JCheckBoxMenuItem) options.getItem(1);
		assertEquals("Diagnostic trace", trace.getText());
		assertTrue(trace.isSelected());
		SwingUtilities.invokeAndWait(() -> { order.getItem(1).doClick(); trace.doClick(); });
		try {
			assertEquals("order Depth first\ntrace 0", frame.verifier.options.getOptionString());
			// With the trace off, the stand-in answers the satisfied query without a trace.
			assertFalse(check(0));
			assertEquals(1, query(0).status);
		} finally {
			SwingUtilities.invokeAndWait(() -> { order.getItem(0).doClick(); trace.doClick(); });
		}
	}

	@Test
	public void savesAndOpensQueriesWithComments() throws Exception {
		Verifier verifier = new Verifier(null);
		Query query = (Query) verifier.queryModel.elementAt(0);
		query.setQueryText("E<> P.B and\nP.A");
		query.setCommentText("first line.\nsecond line");
		verifier.queryModel.addNewQuery().setCommentText("no query yet");
		File file = File.createTempFile("queries", ".q");
		verifier.queriesFile.setFile(file.getPath());
		verifier.save();

		Verifier opened = new Verifier(null);
		opened.loadQueries(file.toURI().toURL());
		assertEquals(2, opened.queryModel.size());
		Query first = (Query) opened.queryModel.elementAt(0), second = (Query) opened.queryModel.elementAt(1);
		assertEquals("E<> P.B and\nP.A", first.getQueryText());
		assertEquals("E<> P.B and P.A", first.getFormula());
		assertEquals("first line.\nsecond line", first.getCommentText());
		assertEquals("", second.getQueryText());
		assertEquals("no query yet", second.getCommentText());
	}
}
