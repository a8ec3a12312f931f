package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TabSelectionAction extends AbstractAction {

    private final Editor owner;

    TabSelectionAction(final Editor owner) {
        this.owner = owner;
    }

    /**
     * Resets the zoom of the system editor if the editor tab is selected.
     */
    public final void actionPerformed(final ActionEvent e) {
        // Only when the editor tab is selected; switching to other tabs leaves the zoom as it is.
        if (Editor.getTabbedPane(owner).getSelectedIndex() == Editor.getEditorTabIndex(owner)) {
            Editor.getSystemEditor(owner).resetZoom();
        }
    }
}
