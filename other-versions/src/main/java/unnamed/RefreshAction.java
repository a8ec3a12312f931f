/*
 * Swing action that, when performed, asks the owner's system editor to export its selection; the
 * event itself is not used.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {
    private final Editor owner;

    RefreshAction(final Editor owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        Editor.getSystemEditor(owner).exportSelected();
    }
}
