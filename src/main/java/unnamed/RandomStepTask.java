package unnamed;

class RandomStepTask implements Runnable {
	private final TraceControlPanel owner;

	private RandomStepTask(TraceControlPanel owner) {
		this.owner = owner;
	}

	public final void run() {
		// A false result from randomStep stops random simulation. The argument comes from
		// Math.random, in [0, 1).
		if (!owner.peekEngine().randomStep(Math.random())) {
			owner.callStopRandom();
		}
	}
}
