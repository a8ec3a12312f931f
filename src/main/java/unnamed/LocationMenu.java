/*
 * Builds a location's context menu: after the inherited edit and delete items, three check items
 * (Initial, Urgent, Committed) each take their start state from the location's boolean attribute
 * of the same meaning, and on toggle submit a change to the location's model through execute.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * Class for managing a location context menu.
 *
 * @see Location
 */
public final class LocationMenu extends ErrorPopupMenu
{
	/**
	 * Construct a location menu associated with the provided location. The editAction and
	 * deleteAction instances are used to add menu items to the menu.
	 */
	public LocationMenu(final Location location, Action editAction, Action deleteAction)
	{
		super(location, "Location", editAction, deleteAction);

		this.addSeparator();

		// The check state is read once here; nothing in this menu updates it if the attribute
		// later changes.
		JCheckBoxMenuItem initialItem = new JCheckBoxMenuItem("Initial", location.getBooleanValue("init"));
		initialItem.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				SystemModel model = location.getContext();
				final boolean state = e.getStateChange() == ItemEvent.SELECTED;
				// The change object for "init" is built by the location itself rather than as a
				// ValueField.
				model.execute(location.createInitField(state));
			}
		});
		this.add(initialItem);

		JCheckBoxMenuItem urgentItem = new JCheckBoxMenuItem("Urgent", location.getBooleanValue("urgent"));
		urgentItem.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) {
				SystemModel model = location.getContext();
				final boolean state = (e.getStateChange() == ItemEvent.SELECTED);
				// Turning urgent on or off also clears "committed", in the same execute call, so
				// both flags are never set.
				model.execute(new ValueField(location, "committed", false), new ValueField(location, "urgent", state));
			}
		});
		this.add(urgentItem);

		JCheckBoxMenuItem committedItem = new JCheckBoxMenuItem("Committed", location.getBooleanValue("committed"));
		committedItem.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) {
				SystemModel model = location.getContext();
				final boolean state = (e.getStateChange() == ItemEvent.SELECTED);
				// Mirrors the urgent handler: any toggle here clears "urgent".
				model.execute(
					new ValueField(location, "committed", state),
					new ValueField(location, "urgent", false));
			}
		});
		this.add(committedItem);
	}
}
