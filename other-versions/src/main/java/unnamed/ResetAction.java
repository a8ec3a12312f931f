/*
 * Action that, whenever fired, calls MainFrame.saveSystemAsOf on its owning frame and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {
    private final MainFrame owner;
	
    ResetAction(final MainFrame owner) {
        this.owner = owner;
    }
	
    public final void actionPerformed(final ActionEvent e) {
        MainFrame.saveSystemAsOf(this.owner);
    }
}
