/*
 * Runnable that passes the stored item and result vectors to showResults on the result handler of
 * the completion's owning BatchQueryRunner.
 */
package unnamed;

import java.util.Vector;

class RefreshRunnable implements Runnable {
    private final Vector items;
    private final Vector results;

    private final DelayedCompletion completion;

    RefreshRunnable(DelayedCompletion completion, Vector items, Vector results) {
        this.completion = completion;
        
        this.items = items;
        this.results = results;
    }

    public final void run() {
        BatchQueryRunner.resultHandlerOf(DelayedCompletion.ownerOf(completion)).showResults(items, results);
    }
}
