/*
 * Opens the owning text field's popup menu at the mouse position. Both press and release are
 * checked because platforms differ on which one reports isPopupTrigger; other clicks are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
    private final ErrorsTextField owner;

    PopupMouseAdapter(final ErrorsTextField owner) {
        this.owner = owner;
    }

    public final void mouseReleased(final MouseEvent e) {
        this.showPopupIfTriggered(e);
    }

    public final void mousePressed(final MouseEvent e) {
        this.showPopupIfTriggered(e);
    }

    private final void showPopupIfTriggered(final MouseEvent mouseEvent) {
        if (!mouseEvent.isPopupTrigger()) {
        	return;
        }
        ErrorsTextField.getPopupMenu(this.owner).show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
    }
}
