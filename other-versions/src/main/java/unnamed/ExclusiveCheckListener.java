/*
 * Stops two options of an OptionsPanel from being selected together. On any item change, if both
 * are selected, the excluded option is cleared, so the excluding option wins.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ExclusiveCheckListener implements ItemListener {
    // Fields
    private final OptionsPanel optionsPanel;

    ExclusiveCheckListener(OptionsPanel optionspanel) {
        super();
        optionsPanel = optionspanel;
    }

    // Methods
    public final void itemStateChanged(ItemEvent itemevent) {
        if (OptionsPanel.getExcludedOption(optionsPanel).isSelected()) {
            if (OptionsPanel.getExcludingOption(optionsPanel).isSelected()) {
                OptionsPanel.getExcludedOption(optionsPanel).setSelected(false);
            }
        }
    } // end of itemStateChanged
}
