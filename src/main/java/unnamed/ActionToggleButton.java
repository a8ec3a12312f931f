package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

// ActionToggleButton
public class ActionToggleButton extends JToggleButton {
    // Constructor
    ActionToggleButton(Action a) {
        super(a);
        addItemListener(new SelectionActionListener(this));
    }

    // Creates the change listener needed to keep this and
    // the specified action instances state synchronized. 
    protected final PropertyChangeListener createActionPropertyChangeListener(Action a) {
        // Swing calls this when an action is set, so action changes reach the button through
        // ButtonActionSync.
        return new ButtonActionSync(this, a);
    }
}
