package unnamed;

import static org.junit.Assert.*;
import static unnamed.Gui.all;
import static unnamed.Gui.edt;
import static unnamed.Gui.waitUntil;

import com.talvitec.gui.simulator.JMSCLog;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Simulator tab against the stand-in server of stubs/ (GUI: run under xvfb-run). */
public class SimulatorTest {
	private static MainFrame frame;
	private static Simulator simulator;
	private static ExpressionListModel trace;

	/** P runs a -> b -> c and stops there; x is 5 throughout. */
	@BeforeClass
	public static void openModel() throws Exception {
		File file = File.createTempFile("simulator", ".xml");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nta><declaration>int x = 5;</declaration>\n"
					+ "<template><name>P</name><location id=\"a\"><name>a</name></location>\n"
					+ "<location id=\"b\"><name>b</name></location><location id=\"c\"><name>c</name></location>\n"
					+ "<init ref=\"a\"/><transition><source ref=\"a\"/><target ref=\"b\"/></transition>\n"
					+ "<transition><source ref=\"b\"/><target ref=\"c\"/></transition></template>\n"
					+ "<system>system P;</system></nta>\n");
		}
		frame = Gui.start(file.getPath());
		simulator = frame.simulator;
		trace = Simulator.getNavigator(simulator).traceModel;
		waitUntil(() -> trace.getSize() == 1 && ready());
	}

	@AfterClass
	public static void close() throws Exception {
		edt(() -> { simulator.shutdown(); frame.disconnect(); frame.dispose(); return null; });
	}

	/** Each test starts from a trace holding the initial state only. */
	@Before
	public void restart() throws Exception {
		edt(() -> { Simulator.getNavigator(simulator).updateRoot(system(), (EntryRecord)trace.getElementAt(0)); return null; });
		waitUntil(() -> trace.getSize() == 1 && ready());
	}

	@Test
	public void twoStepsThenBack() throws Exception {
		step();
		step();
		assertEquals(5, (int)edt(() -> trace.getSize()));
		action("prev");
		action("prev");
		waitUntil(() -> ready() && Simulator.getNavigator(simulator).getSelectedStep() == 2);
		edt(() -> {
			assertEquals("b", location(Simulator.currentStateOf(simulator)));
			ItemListModel enabled = (ItemListModel)transitions().getModel();
			// The transition the trace took from here is selected again.
			assertEquals(trace.getElementAt(4), enabled.getItem(transitions().getSelectedIndex()).successor);
			return null;
		});
	}

	@Test
	public void randomRunStopsOnDeadlock() throws Exception {
		action("random");
		waitUntil(() -> !TraceNavigator.isRandomizing(Simulator.getNavigator(simulator)));
		edt(() -> {
			assertEquals(5, trace.getSize());
			assertEquals("c", location((EntryRecord)trace.getElementAt(4)));
			return null;
		});
	}

	@Test
	public void savedTraceOpensToSameStates() throws Exception {
		step();
		step();
		edt(() -> {
			Object[] before = { trace.getElementAt(0), trace.getElementAt(2), trace.getElementAt(4) };
			NamedSlot[] firstStep = ((Identifier)trace.getElementAt(1)).slots;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			trace.save(out);
			trace.load(system(), new ByteArrayInputStream(out.toByteArray()));
			assertEquals(5, trace.getSize());
			for (int i = 0; i < before.length; i++)
				assertEquals(before[i], trace.getElementAt(2 * i));
			assertArrayEquals(firstStep, ((Identifier)trace.getElementAt(1)).slots);
			return null;
		});
	}

	/**
	 * A trace as the verifier hands it over, here to an empty trace list: x is 5, then 6 after P's
	 * first transition.
	 */
	@Test
	public void chartAndVariablesFollowTraceRow() throws Exception {
		JMSCLog chart = all(simulator, JMSCLog.class).get(0);
		JTextArea variables = all(all(simulator, VariablesView.class).get(0), JTextArea.class).get(0);
		edt(() -> {
			String text = "0 .\n.\n5 .\n1 .\n.\n6 .\n0 1 .\n.\n";
			Simulator.getNavigator(simulator).updateRoot(null, null);
			simulator.loadTrace(new ResponseParser(new ByteArrayInputStream(text.getBytes())).readTrace(system()), 0);
			Simulator.getNavigator(simulator).getList().setSelectedIndex(2);
			assertTrue(variables.getText().startsWith("x = 6"));
			assertTrue(rowSelected(chart, 2) && !rowSelected(chart, 0));
			chart.chart.select(0); // a click on the chart's first row
			assertEquals(0, Simulator.getNavigator(simulator).getSelectedStep());
			assertTrue(variables.getText().startsWith("x = 5"));
			return null;
		});
	}

	@Test
	public void rightPressOnAProcessOpensItsMenu() throws Exception {
		edt(() -> {
			MainFrame.getTabbedPane(frame).setSelectedIndex(MainFrame.getSimulatorTabIndex(frame));
			GraphPanel view = all(simulator, ProcessPanel.class).get(0).graphView;
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
			MenuSelectionManager.defaultManager().clearSelectedPath();
			assertEquals("Process P", ((JPopupMenu) open[0]).getLabel());
			return null;
		});
	}

	private static boolean rowSelected(JMSCLog log, int row) {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 300, 200);
		log.chart.setSize(300, 200);
		log.chart.paint(g);
		int y = row * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15 + JMSCLog.logEventHeight / 2;
		return image.getRGB(295, y) == new java.awt.Color(185, 194, 226).getRGB();
	}

	private static VerificationResult system() {
		return (VerificationResult)Simulator.stateHolderOf(simulator).value;
	}

	private static String location(EntryRecord state) {
		return state.entries[0].getName();
	}

	private static JList transitions() {
		return all(simulator, JList.class).stream().filter(l -> l.getModel() instanceof ItemListModel).findFirst().get();
	}

	/** The enabled transitions of the current state have arrived and one is selected. */
	private static boolean ready() {
		EntryRecord current = Simulator.currentStateOf(simulator);
		JList list = transitions();
		return current != null && list.getModel().getSize() > 0 && list.getSelectedIndex() >= 0
				&& ((ItemListModel)list.getModel()).getItem(0).source.equals(current);
	}

	/**
	 * Steps on and waits for the new state's transitions, which replace the list's model: until then a
	 * test that clears the trace's selection could leave the worker to fetch for no state.
	 */
	private static void step() throws Exception {
		waitUntil(() -> ready());
		int size = edt(() -> trace.getSize());
		Object placeholder = edt(() -> { simulator.getActionMap().get("step").actionPerformed(null); return transitions().getModel(); });
		waitUntil(() -> trace.getSize() == size + 2 && transitions().getModel() != placeholder);
	}

	private static void action(String key) throws Exception {
		edt(() -> { simulator.getActionMap().get(key).actionPerformed(null); return null; });
	}
}
