package unnamed;

import javax.swing.JMenuItem;

/**
 * One choice of a RadioMenu. Its label is both the text shown and the value sent for the option.
 */
class RadioItem extends OptionItem {

    public RadioItem(OptionRegistry optionRegistry, String label, String name) {
        super(optionRegistry, label, name);
    }

    public final String getLabel() {
        return label;
    }

    public final String toString() {
        return title;
    }

    /**
     * The radio button is built by the RadioMenu and attached here.
     */
    public final JMenuItem buildMenu() {
        return menuItem;
    }
}
