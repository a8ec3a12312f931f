/*
 * Runnable that passes the controller's owner, obtained through the Controller accessor, to
 * ChangeTarget.update.
 */
package unnamed;

class RefreshTask3 implements Runnable {
    private final Controller owner;

    // Constructor
    RefreshTask3(Controller owner) {
        this.owner = owner;
    }

    // updates the controller's owner
    public final void run() {
        ChangeTarget.update(Controller.getOwner(this.owner));
    }
}
