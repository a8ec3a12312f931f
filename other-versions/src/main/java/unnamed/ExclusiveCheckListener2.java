/*
 * After any item change on the OptionsPanel, if both of its checkboxes are selected the first is
 * cleared, so the two are never left selected together.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ExclusiveCheckListener2 implements ItemListener {
    private final OptionsPanel owner;

    ExclusiveCheckListener2(OptionsPanel panel) {
        owner = panel;
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        if (OptionsPanel.getFirstCheckBox(owner).isSelected() && OptionsPanel.getSecondCheckBox(owner).isSelected()) {
            OptionsPanel.getFirstCheckBox(owner).setSelected(false);
        }
    }
}
