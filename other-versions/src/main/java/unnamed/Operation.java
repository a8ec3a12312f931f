/*
 * Base for undoable actions bound to a CommandStack, which register hands the action to. The first
 * commit only marks it committed and later commits call doRepeat. cancel is meant for uncommitted
 * actions and undo for committed ones, each checked by assertion.
 */
package unnamed;

public abstract class Operation extends Stage {
	public CommandStack manager;
	public boolean committed;
	
	public Operation(CommandStack pManager) {
		manager = pManager;
		committed = false;
	}

	public void register() { manager.accept(this); }
	public final void cancel() {
		assert !committed : "Cannot cancel committed transaction";
		
		doCancel();
	}
	public abstract void doCancel();
	public abstract void doRepeat();
	public abstract void doUndo();
	public final void commit() {
		if (!committed) {
			committed = true;
		}
		else {
			doRepeat();
		}
	}
	public final void undo() {
		assert committed : "Cannot undo uncommitted transaction";

		doUndo();
	}
}
