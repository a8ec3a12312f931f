/*
 * Relays a query task's progress to the Swing event thread: each typed character, the start and
 * the finish are wrapped in small Runnable tasks and posted with invokeLater. onStart builds a
 * timer whose delay comes from the owning batch runner, and onFinished stops and drops it under
 * the lock, so onStart has to run before onFinished.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class DelayedCompletion extends QueryTask {
	private Object lock;
	private Timer timer;
	private int delay;
	private final BatchQueryRunner owner;

	public DelayedCompletion(BatchQueryRunner owner, TemplateSet system, String query, int delay) {
		super(system, query);
		this.owner = owner;
		lock = new Object();
		this.delay = delay;
	}

	protected final void onCharEntered(char ch) {
		SwingUtilities.invokeLater(new CharEnteredTask(this, ch));
	}

	protected final void onStart(int length) {
		timer = new Timer(owner.getTimerDelay(), new TimerTickListener(this));
		
		SwingUtilities.invokeLater(new StartedTask(this, length));
	}

	protected final void onFinished(Vector errors, Vector completions) {
		synchronized (lock) {
			timer.stop();
			timer = null;
		}
		
		// The finished task is posted only when both vectors are non-null; otherwise only the
		// timer is torn down.
		if (errors != null && completions != null) {
			SwingUtilities.invokeLater(new FinishedTask(this, errors, completions));
		}
	}
}
