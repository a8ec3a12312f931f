package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/*
 * Forwards value changes of the option pane to the owner's listener
 * while the dialog is visible.
 */
class DialogValueListener
    implements PropertyChangeListener {

    // the dialog object we listen from
    private final JDialog dialog;
        
    // the option pane whose value changes are forwarded
    private final JOptionPane optionPane;
        
    // the owning object which we will delegate to
    private final ProgressDialog owner;
        
    // Constructor
    DialogValueListener(ProgressDialog owner, JDialog dialog, JOptionPane optionPane) {
        // The event is passed on unchanged, and only while the dialog is visible. It must come
        // from this pane and carry VALUE_PROPERTY or INPUT_VALUE_PROPERTY; other changes are
        // dropped.
        this.owner = owner;
        this.dialog = dialog;
        this.optionPane = optionPane;
    }

    // called when a property of a watched component changes
    public final void propertyChange(PropertyChangeEvent e) {
        // test if it is a value change of our option pane
        if (dialog.isVisible()
            && (e.getSource() == optionPane)
            && (e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
                || e.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY))) 
            // dispatch to the owner's listener
            ProgressDialog.getValueListener(owner).propertyChange(e);
    }
}
