/*
 * DOM event listener that redraws error highlighting in an ErrorPane. On each event it resets the
 * whole styled document to the normal style, then applies the error style over each
 * IndexRangeException's span.
 */
package unnamed;

import java.util.Vector;

import javax.swing.text.StyledDocument;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class HighlightListener implements EventListener {
    private final ErrorPane pane;

    HighlightListener(ErrorPane pane) {
        this.pane = pane;
    }

    public final void handleEvent(Event ev) {
        Vector errors = ErrorPane.errorsOf(pane, ErrorPane.documentOf(pane));
        StyledDocument sDocument = pane.getStyledDocument();

        // Resetting first removes highlights left by errors that are gone, and replace=true drops
        // any older attributes.
        sDocument.setCharacterAttributes(0, sDocument.getLength(), ErrorPane.normalStyleOf(pane), true);

        for (int i = 0; i < errors.size(); i++) {
            IndexRangeException ex = (IndexRangeException) errors.elementAt(i);

            // The length is end minus start, so start 4 and end 9 style five characters.
            sDocument.setCharacterAttributes(ex.getStart(), ex.getEnd() - ex.getStart(), ErrorPane.errorStyleOf(pane),
                                             true);
        }

        // The show-errors item is enabled only while at least one error exists.
        ErrorPane.showErrorsItemOf(pane).setEnabled(errors.size() > 0);
    }

}
