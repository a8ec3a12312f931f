/*
 * Zooms by a fixed step of 0.25 on the editor or the simulator, depending on which tab of the
 * owning frame is showing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Changes the zoom of the currently selected panel.
 */
class ZoomAction extends AbstractAction {
    private final MainFrame owner;
	
    ZoomAction(final MainFrame owner) {
        this.owner = owner;
    }
	
    public final void actionPerformed(final ActionEvent e) {
        // The two index checks are independent; any other selected tab matches neither, and the
        // action then does nothing.
        if (MainFrame.getTabbedPane(this.owner).getSelectedIndex() == MainFrame.getEditorTabIndex(this.owner)) {
            MainFrame.getSystemEditor(this.owner).adjustZoom(0.25f);
        }
        if (MainFrame.getTabbedPane(this.owner).getSelectedIndex() == MainFrame.getSimulatorTabIndex(this.owner)) {
            MainFrame.getSimulatorOf(this.owner).adjustZoom(0.25f);
        }
    }
}
