package unnamed;

/**
 * Utility class for swapping the before/after position of a node.
 */
public final class Job {
	private Node target;
	private int x, y;
	
	public Job(final Node target, final int x, final int y) {
		this.target = target;
		this.x = x;
		this.y = y;
	}

	/**
	 * Executes the change command and sets us up to undo.
	 */
	public final void swap() {
		// The current position is read before overwriting and kept. A second swap restores it, so
		// the same object works as do and undo.
		final int tx = this.target.getX();
		final int ty = this.target.getY();
		this.target.setProperty("x", Integer.valueOf(x));
		this.target.setProperty("y", Integer.valueOf(y));
		x = tx;
		y = ty;
	}
}
