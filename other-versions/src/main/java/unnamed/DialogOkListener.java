/*
 * Forwards every action event to confirm on the list model of the given SelectionDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener{ 
    
    private final SelectionDialog dialog;
	
	DialogOkListener(SelectionDialog arg0){        
        this.dialog = arg0;
    }
    public final void actionPerformed(ActionEvent e) { SelectionDialog.getListModel(dialog).confirm(); 
    } 
}
