/*
 * Runnable that, when run, hands its stored item vector to TalvitecFrame.selectItemsOf for the
 * result handler's owner frame.
 */
package unnamed;

import java.util.Vector;

class BatchRunnable implements Runnable {
	private final Vector items;
	private final SwingResultHandler source;

	BatchRunnable(SwingResultHandler source, Vector items) {
		this.source = source;
		this.items = items;
	}

	public final void run() {
		TalvitecFrame.selectItemsOf(SwingResultHandler.getOwner(this.source),
				this.items);
	}
}
