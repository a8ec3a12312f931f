/*
 * Action listener that passes the completion's current result to the batch query runner for the
 * completion's owner each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UiActionHandler implements ActionListener {
    private final DelayedCompletion completion;

    UiActionHandler(final DelayedCompletion completion) {
        this.completion = completion;
    }

    public final void actionPerformed(final ActionEvent e) {
        BatchQueryRunner.forOwner(DelayedCompletion.ownerOf(completion)).handle(completion.getResult());
    }
}
