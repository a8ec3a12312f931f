package unnamed;

import static org.junit.Assert.assertTrue;

import com.talvitec.gui.Main;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.SwingUtilities;

/** What the window tests share: starting the program as a user does, and waiting on the event thread. */
final class Gui {
	private Gui() {}

	/** Starts Main with the stand-in server of stubs/ as its child process; returns the new main window. */
	static MainFrame start(String... files) throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		List<String> args = new ArrayList<String>(Arrays.asList("--splashScreen", "off", "--native", "on",
				"--enginePath", new File("stubs/bin-Linux").getAbsolutePath()));
		args.addAll(Arrays.asList(files));
		Main.main(args.toArray(new String[0]));
		MainFrame[] frame = new MainFrame[1];
		waitUntil(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame && !before.contains(f) && f.isVisible())
					frame[0] = (MainFrame) f;
			return frame[0] != null;
		});
		return frame[0];
	}

	static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!edt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** The components of that type in the tree below c, c included, depth first. */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}
}
