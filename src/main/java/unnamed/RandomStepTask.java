package unnamed;

class RandomStepTask implements Runnable {
	private final TraceNavigator owner;

	RandomStepTask(TraceNavigator owner) {
		this.owner = owner;
	}

	public final void run() {
		// A false result from chooseRandomTransition (no enabled transition has a successor)
		// stops random simulation.
		if (!TraceNavigator.peekEngine(owner).chooseRandomTransition()) {
			TraceNavigator.callStopRandom(owner);
		}
	}
}
