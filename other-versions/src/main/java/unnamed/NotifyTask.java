/*
 * Wakes one thread waiting on the client, holding its lock as notify requires.
 */
package unnamed;

class NotifyTask implements Runnable {
	private final VerifierClient monitor;

	NotifyTask(VerifierClient monitor) {
		this.monitor = monitor;
	}

	public final void run() {
		synchronized (monitor) {
			monitor.notify();
		}
	}
}
