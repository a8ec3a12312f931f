package unnamed;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shows each error in a modal dialog, in addition to whatever the superclass handler does with it.
 */
public class ErrorDialogReporter extends ErrorHandler2 {
	
	/**
	 * The frame the dialog is relative to
	 */
	JFrame parent;
	
	/**
	 * The title of the dialog
	 */
	String title;
	
	/**
	 * Constructs the class so that it can print messages in frame.
	 */
	public ErrorDialogReporter(JFrame parent, String title) {
		this.title = title;
		this.parent = parent;
	}

	/**
	 * Displays an error message via a Dialog.
	 */
	public final boolean showError(String message) {
		// The superclass handler runs first, and the dialog then blocks until it is dismissed. The
		// result is always true.
		super.showError(message);
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
		return true;
	}
		
	/**
	 * Displays a message of any unhandled exceptions via a Dialog.
	 */
	public final boolean reportException(Throwable t, String where) {
		// where is appended right after the throwable's text, with no separator inserted between
		// them.
		return showError("Caught unexpected " + t + where);
	}
}
