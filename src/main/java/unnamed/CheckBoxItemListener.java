/*
 * Handles clicks on a checkbox menu item. The item's checked state is stored in the option
 * registry under the event's action command as "1" or "0". The registry then notifies editor
 * listeners with a new EditorRef.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class CheckBoxItemListener implements ActionListener
{
    private final ToggleMenuEntry menuItem;

    CheckBoxItemListener(ToggleMenuEntry menuItem)
    {
	this.menuItem = menuItem;
    }
    
    public final void actionPerformed(ActionEvent actionevent)
    {
	// The source must be a JCheckBoxMenuItem; Swing has already toggled its state by the time the
	// action fires.
	boolean flag = ((JCheckBoxMenuItem)actionevent.getSource()).getState();
	OptionRegistry.setOptionValue(ToggleMenuEntry.getOwner(menuItem), actionevent.getActionCommand(), flag ? "1" : "0");
	ToggleMenuEntry.getOwner(menuItem).notifyEditorChanged(new EditorRef(ToggleMenuEntry.getOwner(menuItem)));
    }
}
