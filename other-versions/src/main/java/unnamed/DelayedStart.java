/*
 * Runnable that runs the owner's batch query at its index, then restarts the owner's timer if one
 * is set.
 */
package unnamed;

class DelayedStart implements Runnable {
    private final int index;
    private final DelayedCompletion owner;

    DelayedStart(DelayedCompletion delayedcompletion, int i) {
        owner = delayedcompletion;
        index = i;
    }

    public final void run() {
        BatchQueryRunner.of(DelayedCompletion.ownerOf(owner)).runQuery(index);
        // The null check and the start both happen under the owner's lock; a null timer means
        // nothing is restarted.
        synchronized (DelayedCompletion.lockOf(owner)) {
            if (DelayedCompletion.timerOf(owner) != null) {
                DelayedCompletion.timerOf(owner).start();
            }
        }
    }
}
