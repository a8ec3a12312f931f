/*
 * DOM event listener that, on any event, replaces the whole text of an error text field's document
 * with its model's current text.
 */
package unnamed;

import javax.swing.text.BadLocationException;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class DocumentRefresher
    implements EventListener {
    private final ErrorsTextField owner;

    DocumentRefresher(ErrorsTextField errorstextfield) {
        owner = errorstextfield;
    }

    public final void handleEvent(Event event) {
        try {
            // Clearing from 0 to the full length before inserting at 0 keeps the previous text
            // from surviving next to the new text.
            owner.getDocument().remove(0, owner.getDocument().getLength());
            owner.getDocument().insertString(0, ErrorsTextField.getModel(owner).getText(), null);
        } catch (BadLocationException e) {
        }
    }
}
