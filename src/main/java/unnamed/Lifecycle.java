package unnamed;

/**
 * An undoable change of the model. SystemModel.execute runs execute() and keeps the change in its
 * history; undo() takes it back and a later execute() does it again.
 */
public abstract class Lifecycle {
	/**
	 * The revision stamp kept by the system's history: the revision before the change while it is
	 * done, the revision after it while it is undone.
	 */
	public int revision;

	public abstract void execute();

	public abstract void undo();
}
