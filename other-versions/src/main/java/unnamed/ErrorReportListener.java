package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports the errors of an item.
 */
class ErrorReportListener implements ActionListener {
    // Fields

    /** The item that is checked for errors. */
    private final TalvitecElement item;

    /** The menu passed on when the errors are reported. */
    private final ItemPopupMenu dialog;

    // Constructor
    /**
     * @param dialog
     *            The menu passed on when the errors are reported
     * @param item
     *            The item that is checked for errors
     */
    ErrorReportListener(ItemPopupMenu dialog, TalvitecElement item) {
        super();
        this.dialog = dialog;
        this.item = item;
    }

    // Methods
    /**
     * <p> Shows the errors of the item. </p> .
     *
     *@param e Auxiliary information
     */
    public final void actionPerformed(ActionEvent e) {
        final String defaultMsg = "No errors in this item.";
        // Errors are read when the action fires, so they reflect the item's current state. The
        // default text stands for the case with nothing to report.
        ItemPopupMenu.showErrorsOf(this.dialog, this.item.getErrors(), defaultMsg);
    }
}
