/*
 * Menu entry for an option shown as a checkbox. buildMenu creates the checkbox item only while
 * menuItem is null, using the entry's label and command, and attaches a CheckBoxItemListener.
 * refresh ticks the item when the stored value is "1". The registry is kept so that the listener
 * can write the option back.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

class ToggleMenuEntry extends LabeledMenuItem
{
    private final OptionRegistry owner;

    public ToggleMenuEntry(OptionRegistry editorcore, String s, String s1, String s2)
    {
        super(editorcore, s, s1, s2);
        owner = editorcore;
    }

    public final JMenuItem buildMenu()
    {
        if(menuItem == null)
        {
            JCheckBoxMenuItem jcheckboxmenuitem = new JCheckBoxMenuItem(label);
            jcheckboxmenuitem.setActionCommand(command);
            jcheckboxmenuitem.addActionListener(new CheckBoxItemListener(this));
            // menuItem is not assigned in this method; buildMenu returns whatever the parent class
            // holds after attachTo.
            attachTo(jcheckboxmenuitem);
        }
        return menuItem;
    }

    protected final void refresh()
    {
        // Any value other than "1" unticks the box, while a null value or an unbuilt item leaves
        // it unchanged.
        if(menuItem != null && value != null)
            menuItem.setSelected(value.equals("1"));
    }

    static final OptionRegistry getOwner(ToggleMenuEntry togglemenuentry)
    {
        return togglemenuentry.owner;
    }
}
