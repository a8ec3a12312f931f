/*
 * Lifecycle with a committed flag: the first execute only marks it committed, and each later
 * execute calls onRedo. undo requires committed and cancel requires uncommitted, checked by
 * assertions only when those are enabled. register passes the transaction to the system's execute.
 */
package unnamed;

/***
 * An enlisted (group of) lifecycle events that can be rolled back.
 */

public abstract class UndoableTransaction extends Lifecycle {
    public boolean committed;
    public SystemModel system;

    public UndoableTransaction(SystemModel s) {
        this.system = s;
        this.committed = false;
    }

    public void register() {
        system.execute(this);
    }

    public final void cancel() {
        assert !committed : "Cannot cancel committed transaction";
        onCancel();
    }

    abstract public void onUndo();

    abstract public void onCancel();

    abstract public void onRedo();

    public final void undo() {
        assert committed : "Cannot undo uncommitted transaction";
        onUndo();
    }

    public final void execute() {
        if (committed) onRedo();
        else committed = true;
    }
}
