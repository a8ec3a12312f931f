/*
 * Asks the user a yes/no question in a Swing dialog over the given frame, titled with the
 * application title.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class ChoiceDialog extends BaseDialog {

	public ChoiceDialog(JFrame frame, String applicationTitle) {
		this.title = applicationTitle;
		this.frame = frame;
	}

	/**
	 * Closing the dialog also counts as no.
	 */
	public final boolean confirm(String text) {
		if (JOptionPane.showConfirmDialog(frame, text, this.title,
				  JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}

	public String title;
	public JFrame frame;

}
