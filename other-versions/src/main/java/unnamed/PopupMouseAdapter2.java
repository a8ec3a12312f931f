package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter2 extends MouseAdapter {
    // Fields
    private final ErrorPane pane;

    PopupMouseAdapter2(ErrorPane pane) {
        super();
        this.pane = pane;
    }

    // Methods
    /**
     * @see java.awt.event.MouseListener#mouseReleased (java.awt.event.MouseEvent)
     */
    public final void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed (java.awt.event.MouseEvent)
     */
    public final void mousePressed(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    /**
     * Show the popup menu if the event is as popup trigger.
     *
     *@param e The mouse event
     */
    private final void showPopupIfTriggered(MouseEvent e) {
        // Both press and release are checked, because the popup trigger comes on press on some
        // platforms and on release on others.
        if (e.isPopupTrigger()) {
            ErrorPane.popupMenuOf(pane).show(e.getComponent(), e.getX(),
                    e.getY());
        }
    } // end of showPopupIfTriggered
}
