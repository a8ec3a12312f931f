/*
 * Gives its stored item vector to the controller's owner, then refreshes that owner's targets and
 * then its display, in that order.
 */
package unnamed;

import java.util.Vector;

class RefreshTask2 implements Runnable
{
    private final Vector items;
    private final Controller owner;

    RefreshTask2(Controller controller, Vector vector)
    {
        owner = controller;
        items = vector;
    }

    public final void run()
    {
        Controller.getOwner(owner).updateItems(items);
        ChangeTarget.refreshTargets(Controller.getOwner(owner));
        ChangeTarget.refreshDisplay(Controller.getOwner(owner));
    }
}
