/*
 * Text pane that shows and edits the text of one element in a monospaced 12-point style, with an
 * underlined red style for errors. showDocument binds the pane to an element: it writes pending
 * edits back to the old one, moves the errors-changed listener from the old element to the new
 * one, then reloads the text and calls the listener once. flushText copies the pane's text back
 * only when it differs, and setSize keeps the pane at least 4000 pixels wide and never narrower
 * than its parent.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.w3c.dom.events.EventListener;

public class ErrorPane extends JTextPane {
	private TalvitecElement document;
	private Style normalStyle;
	private Style errorStyle;
	private JPopupMenu popupMenu;
	private JMenuItem showErrorsItem;
	/**
	 * The same listener instance is added and later removed, so the removeEventListener call in
	 * showDocument matches the earlier registration.
	 */
	private EventListener listener = new HighlightListener(this);

	public ErrorPane() {
		normalStyle = addStyle("normal", null);
		// The error style inherits from the normal style, so it keeps the monospaced font and adds
		// only underline and red.
		errorStyle = addStyle("error", normalStyle);

		StyleConstants.setFontFamily(normalStyle, "Monospaced");
		StyleConstants.setFontSize(normalStyle, 12);
		StyleConstants.setUnderline(errorStyle, true);
		StyleConstants.setForeground(errorStyle, Color.red);

		setLogicalStyle(normalStyle);

		addFocusListener(new FocusLossHandler(this));

		popupMenu = new JPopupMenu();
		showErrorsItem = new JMenuItem("Show error(s)");
		showErrorsItem.addActionListener(new ShowErrorsListener(this));
		popupMenu.add(showErrorsItem);
		addMouseListener(new PopupMouseAdapter2(this));
	}

	private final Vector getErrors(TalvitecElement doc) {
		return doc.getErrors();
	}

	public final void showDocument(TalvitecElement doc) {
		// Switching happens only when the element changes; flushing first saves edits into the old
		// element before the reference is replaced.
		if (document != doc) {
			flushText();
			if (document != null) {
				document.removeEventListener("TALVITECErrorsChanged", listener, false);
			}
			document = doc;
			if (document != null) {
				document.addEventListener("TALVITECErrorsChanged", listener, false);
			}
		}
		getStyledDocument();
		// This runs even when the element is unchanged and reloads its text; showDocument(null)
		// throws here because document is then null.
		setText(document.getText());
		// The listener is called directly with a null event, once for each showDocument call, in
		// addition to the errors-changed events it receives.
		listener.handleEvent(null);
	}

	public final void flushText() {
		String text = getText();
		// Only a text that differs is written back; a null document means nothing is bound and
		// nothing is saved.
		if (document != null && !document.getText().equals(text)) {
			document.setText(text);
		}
	}

	private final void printErrors(Vector errors) {
		StringBuffer errorMessages = new StringBuffer();
		errorMessages.append("ParseErrors:\n");
		for (int i = 0; i < errors.size(); i++) {
			IndexRangeException error = (IndexRangeException) errors.elementAt(i);
			errorMessages.append(error.getStart() + " - " + error.getEnd() + ":   " + error.getDetail() + "\n");
		}
		Main.showUserInfo(errorMessages.toString());
	}

	public final void setSize(Dimension d) {
		// Width is raised to 4000 and then to the parent's width if that is larger, e.g. 300
		// becomes 4000, or 5000 when the parent is 5000 wide; getParent must be non-null.
		if (d.width < 4000) {
			d.width = 4000;
		}

		if (d.width < getParent().getSize().width) {
			d.width = getParent().getSize().width;
		}
		super.setSize(d);
	}

	/**
	 * @see  javax.swing.text.JTextComponent#getScrollableTracksViewportWidth()
	 */
	public final boolean getScrollableTracksViewportWidth() {
		// Returning false lets the pane grow wider than the viewport, so long lines scroll
		// horizontally instead of being laid out to the view width.
		return false;
	}
}
