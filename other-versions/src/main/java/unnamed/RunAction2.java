/*
 * Swing action that calls exitApplicationOf on its owning frame for any action event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction2 extends AbstractAction { 
    private final TalvitecFrame owner;
    RunAction2(TalvitecFrame owner) { 
        this.owner=owner;
     }
    public final void actionPerformed(ActionEvent e) { TalvitecFrame.exitApplicationOf(owner); 
    } 
}
