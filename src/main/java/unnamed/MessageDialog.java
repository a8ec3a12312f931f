package unnamed;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Error message handler. Used to display messages to the end-user.
 */

public final class MessageDialog extends BaseDialog
{
	public String title;
	public JFrame owner;

	//-----------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------

	/**
	 * Creates a new error message handler.
	 *
	 * @param owner the owner of the error handler.
	 * @param title the title of the message window.
	 */
	public MessageDialog(JFrame owner, String title)
	{
		this.title = title;
		this.owner = owner;
	}

	/**
	 * Displays an error message box with the supplied message.
	 *
	 * @return always true.
	 * @param message the text of the message.
	 */
	public final boolean showMessage(String message)
	{
		// The dialog is modal, so this call returns only after the user dismisses it.
		JOptionPane.showMessageDialog(this.owner, message, this.title, JOptionPane.ERROR_MESSAGE);
		return true;
	}

	/**
	 * Reports the supplied exception together with the passed message. Passes this
	 * information directly to the showMessage() method.
	 *
	 * @return always true.
	 * @param throwable the exception to report.
	 * @param message the message describing the context of the error.
	 * @see #showMessage
	 */
	public final boolean reportError(Throwable throwable, String message)
	{
		// The message is appended straight after the exception's toString with no separator. E.g.
		// an IOException "disk full" with " while saving" gives "Caught unexpected
		// java.io.IOException: disk full while saving".
		return this.showMessage("Caught unexpected " + throwable + message);
	}
}
