package unnamed;

import javax.swing.JMenuItem;

/**
 * One entry of the Options menu: the text shown for it, the option name sent to the server, and
 * the menu item it builds.
 */
abstract class OptionItem {
    /** Text of the menu item. */
    protected String label;
    /** Text shown where the entry is listed (toString). */
    protected String title;
    /** Name of the option on the server. */
    protected String name;
    /** Action command of the menu item: the option name. */
    protected String command;
    /** The menu item, once built; null before. */
    protected JMenuItem menuItem;

    /**
     * The registry is kept by the subclasses that need it.
     */
    public OptionItem(OptionRegistry optionRegistry, String label, String name) {
        this.label = label;
        this.title = label;
        this.name = name;
        this.command = name;
    }

    public void attachTo(JMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * Builds the menu item on the first call and returns it.
     */
    public abstract JMenuItem buildMenu();
}
