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
	 * The navigator and system are looked up when run, not when the task is created.
	 */
	public final void run() {
		Simulator.getNavigator(owner.simulator).updateRoot(Simulator.systemOf(owner.simulator), task);
	}
}
