/*
 * Menu option whose choices are radio items. addItem collects them, buildMenu turns them once into
 * radio menu items in one button group, each with its label as the action command, and refresh
 * marks the item that matches the current value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

class RadioMenu extends LabeledMenuItem {
	final private OptionRegistry owner;
	private Vector items;

	public RadioMenu(OptionRegistry owner, String label, String name, String property) {
		super(owner, label, name, property);
		this.owner = owner;
		items = new Vector();
	}
	
	/**
	 * @see unnamed.LabeledMenuItem#refresh()
	 */
	protected final void refresh() {
		// There is nothing to mark until buildMenu has created the menu, and a null value leaves
		// the selection as it is.
		if (menuItem != null) {
			if (value != null) {
				// findItem returns null for an unknown value, so the value must match some item's
				// label here.
				findItem(value).buildMenu().setSelected(true);
			}
		}
	}

	public final void addItem(String name, String property) {
		items.add(new RadioItem(owner, name, property));
	}

	public final RadioItem findItem(String name) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			RadioItem it = (RadioItem) i.next();
		   // The first match wins if labels repeat; name must be non-null.
		   if (name.equals(it.getLabel())) {
		   	return it;
		   }
		}
		return null;
	}

	/**
	 * @see unnamed.LabeledMenuItem#buildMenu()
	 */
	public final JMenuItem buildMenu() {
		// The menu is built on the first call only, so items added afterwards do not appear in it.
		if (menuItem == null) {
			JMenu menu = new JMenu(label);
			ButtonGroup group = new ButtonGroup();
			
			for (Iterator i = items.iterator(); i.hasNext();) {
				RadioItem it = (RadioItem) i.next();
		   	JMenuItem item = new JRadioButtonMenuItem(it.toString());
		   	// The action command carries the label, which is the key findItem matches on, while
		   	// the displayed text comes from toString.
		   	item.setActionCommand(it.getLabel());
				menu.add(item);
				group.add(item);
				item.addActionListener(new EditorActionListener(this));
				it.attachTo(item);
			}
			attachTo(menu);
		}	
		return menuItem;
	}	

	static final OptionRegistry ownerOf(RadioMenu radioMenu) {
		return radioMenu.owner;
	}
}
