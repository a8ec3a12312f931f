/*
 * DOM event listener that, on every event it receives, recomputes the syntax errors of the field's
 * model and enables the show-errors item only when at least one error exists.
 */
package unnamed;

import java.util.Vector;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class ButtonEnabler implements EventListener {
    private final ErrorsTextField field;

    ButtonEnabler(final ErrorsTextField field) {
        this.field = field;
    }

    public final void handleEvent(final Event event) {
        // Disable "show errors" button when no errors are present
        final Vector syntaxErrors = ErrorsTextField.collectErrorsOf(field, ErrorsTextField.getModel(field));
        ErrorsTextField.getShowErrorsItem(field).setEnabled(syntaxErrors.size() > 0);
    }
}
