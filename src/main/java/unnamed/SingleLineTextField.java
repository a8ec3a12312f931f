package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextField;

/**
 * Single line text field that truncates its text to the visible columns.
 */
class SingleLineTextField extends JTextField {
	private final Verifier owner;

	public SingleLineTextField(Verifier owner) {
		this.owner = owner;
		setFont(new Font("Monospaced", Font.PLAIN, 12));
	}

	/** 
	 * Replaces newlines with spaces, truncates text and updates number of 
	 * visible columns before calling the superclass's method.
	 * @param newText New text to be set.
 	 */
	public final void setText(final String newText) {
		final String text = newText.replace('\n', ' ');
		// Integer division of width by column width, e.g. 250 / 7 = 35 columns.
		int cols = Math.round(getWidth() / getColumnWidth());
		// Before layout the width is 0, and the text is then set without truncation.
		if (cols == 0) {
			super.setText(text);
			return;
		}
		setColumns(cols);
		if (text.length() > cols) {
			// Keeps cols - 1 characters, e.g. 40 characters in 35 columns leaves 34.
			super.setText(text.substring(0, cols - 1));
		} else {
			super.setText(text);
		}
	}

	/**
	 * Returns fixed preferred size.
	 */
	public final Dimension getPreferredSize() {
		// Width 0 lets the layout decide; height stays at 20.
		return new Dimension(0, 20);
	}
}
