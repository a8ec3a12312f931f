package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
    private final VariablesView owner;

    // Constructor
    ToggleListener(final VariablesView owner) {
        this.owner = owner;
    }

    // Toggles the flag and updates the panel
    public final void actionPerformed(ActionEvent e) {
        // toggle the full DBM flag
        VariablesView.setFullDbmOf(this.owner,
            !VariablesView.isFullDbmOf(this.owner));

        // The text refresh follows the toggle so it shows the new full DBM setting.
        VariablesView.updateTextOf(this.owner);
    }
}
