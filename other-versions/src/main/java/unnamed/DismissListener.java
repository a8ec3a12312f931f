package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Marks the dialog as confirmed and closes it.
 */
class DismissListener implements ActionListener {
    private final SelectionDialog dialog;

    // Constructor
    DismissListener(SelectionDialog dialog) {
	this.dialog = dialog;
    }

    // the selection is confirmed, so simply allow the call to return
    public final void actionPerformed(ActionEvent e) {
	// The flag tells whether the dialog was closed by confirming
	this.dialog.confirmed = true;
	// The flag is set before dispose, so the caller sees it once the dialog is closed.
	this.dialog.dispose();
    }
}
