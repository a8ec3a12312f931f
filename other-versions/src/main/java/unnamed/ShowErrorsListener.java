/*
 * When triggered, fetches the errors of the pane's document and hands them to the pane's print
 * routine; the event is unused.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowErrorsListener implements ActionListener {
    private final ErrorPane owner;

    ShowErrorsListener(ErrorPane owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        ErrorPane.printErrorsOf(this.owner, ErrorPane.documentOf(this.owner).getErrors());
    }
}
