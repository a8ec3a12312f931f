/*
 * Records edits as an undo/redo history. Push applies an edit, adds it to the done list and drops
 * any redo entries, while undo and redo move the last edit between the done and undone lists,
 * reverting or reapplying it.
 */
package unnamed;

import java.util.LinkedList;

public final class CommandStack extends HistoryBase {

	public CommandStack() {
		super(null);
	}

	public CommandStack(Node parent) {
		super(parent);
	}

	public final void push(Edit edit) {
		edit.setTimestamp(this.counter);
		if (undone.isEmpty())
			counter++;
		else {
			// continue numbering after the newest discarded redo entry
			counter = undone.getFirst().getTimestamp() + 1;
			undone.clear();
		}
		done.add(edit);
		edit.apply();
	}

	public final void push(Edit... edits) {
		push(new EditGroup(edits));
	}

	public final void undo() throws NothingToUndoException {
		if (done.isEmpty())
			throw new NothingToUndoException();
		Edit edit = done.removeLast();
		int tstamp = counter;
		// Swapping counter with the edit's timestamp lets redo restore both values; e.g. after
		// pushing A at counter 0, counter is 1, undo sets counter to 0 and A's stamp to 1, and
		// redo swaps them back.
		counter = edit.getTimestamp();
		edit.setTimestamp(tstamp);
		edit.revert();
		undone.add(edit);
	}

	public final void redo() throws NothingToRedoException {
		if (undone.isEmpty())
			throw new NothingToRedoException();
		Edit edit = undone.removeLast();
		int tstamp = counter;
		counter = edit.getTimestamp();
		edit.setTimestamp(tstamp);
		edit.apply();
		done.add(edit);
	}

	public final Session createTemplate() {
		return new Session(this.<Node> lookup("#template"));
	}

	@Override
	public final CommandStack getSelf() {
		return this;
	}

	@Override
	public final void accept(Visitor visitor) throws Exception {
		visitor.visit(this);
	}

	/*
	 * Member fields
	 */

	public int counter;
	public LinkedList<Edit> done, undone;

	{
		done = new LinkedList<Edit>();
		undone = new LinkedList<Edit>();
	}

}
