package unnamed;

// Passes an entry record on to the simulator's navigator.
public final class RootUpdateTask implements Runnable {
	public final EntryRecord task;
	public final OwnerCallback owner;
	
	public RootUpdateTask(OwnerCallback owner, EntryRecord task) {
		this.owner = owner;
		this.task = task;
	}
	
	/**
	 * The navigator and system are looked up when run, not when the task is created. The root only
	 * starts an empty trace: a check queued behind the upload may have loaded its trace first.
	 */
	public final void run() {
		if (Simulator.getNavigator(owner.simulator).traceModel.getSize() == 0)
			Simulator.getNavigator(owner.simulator).updateRoot(Simulator.systemOf(owner.simulator), task);
	}
}
