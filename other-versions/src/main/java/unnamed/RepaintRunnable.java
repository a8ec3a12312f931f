/*
 * Runnable that rebuilds the root of the tree model owned by the stored TargetEventHandler.
 */
package unnamed;

class RepaintRunnable implements Runnable {
    private final TargetEventHandler handler;

    RepaintRunnable(TargetEventHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        DocumentTreeModel.rebuildRootFor(TargetEventHandler.getOwner(handler));
    }
}
