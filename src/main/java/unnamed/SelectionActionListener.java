/*
 * Copies the toggle button's selection state into its Action's "Selected" property, so the action
 * tracks selection and deselection.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;

class SelectionActionListener implements ItemListener {
    // Fields
    private final ActionToggleButton button;

    SelectionActionListener(ActionToggleButton item) {
        super();
        button = item;
    }

    // Methods
    public final void itemStateChanged(ItemEvent event) {
        Action action = button.getAction();
        // A button with no action is ignored.
        if (action != null) {
            // Set selected to true when state change is selection
            action.putValue("Selected",
                            new Boolean(event.getStateChange() ==
                                        ItemEvent.SELECTED));

        }
    }
}
