package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
    private final VariablesPanel owner;

    // Constructor
    ToggleListener(final VariablesPanel owner) {
        this.owner = owner;
    }

    // Toggles the flag and updates the panel
    public final void actionPerformed(ActionEvent e) {
        // toggle the full DBM flag
        VariablesPanel.setFullDbmOf(this.owner,
            !VariablesPanel.isFullDbmOf(this.owner));

        // The text refresh follows the toggle so it shows the new full DBM setting.
        VariablesPanel.updateTextOf(this.owner);
    }
}
