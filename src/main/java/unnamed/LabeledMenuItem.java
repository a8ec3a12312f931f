/*
 * Keeps a string value for an option that starts as the short name, and has subclasses redraw it.
 */
package unnamed;

import javax.swing.JMenuItem;

/**
 * A menu option that holds a current string value.
 */
abstract class LabeledMenuItem extends OptionItem {
    protected String value;
    protected String shortName;

    public LabeledMenuItem(OptionRegistry optionRegistry, String name, String detail, String shortName) {
        super(optionRegistry, name, detail);
        this.shortName = shortName;
        this.value = shortName;
    }

    public final String toString() {
        return super.title;
    }

    public final String getLabel() {
        return super.label;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Every value change calls refresh, so subclasses must rebuild their menu state from getValue.
     */
    public final void setValue(final String value) {
        this.value = value;
        this.refresh();
    }

    public final void attachTo(final JMenuItem menuItem) {
        // Refreshes after attaching so a newly attached menu item shows the current value at once.
        super.attachTo(menuItem);
        this.refresh();
    }

    protected abstract void refresh();
}
