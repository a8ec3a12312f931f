/*
 * Runnable that calls update on the view of the BatchQueryRunner it holds.
 */
package unnamed;

class DeferredUpdateTask implements Runnable {
	private final BatchQueryRunner owner;

	DeferredUpdateTask(BatchQueryRunner owner) {
		this.owner = owner;
	}

	public final void run() {
		BatchQueryRunner.getView(owner).update();
	}
}
