/*
 * Passes each action event to the panel's controller as handleAction(owner); the event itself is
 * not forwarded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener { 
	private final ProcessPanel owner;
	
	ToolbarActionListener(ProcessPanel owner) {
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent e) { ProcessPanel.getController(owner).handleAction(owner); } 
}
