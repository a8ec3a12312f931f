/*
 * Renders each row of a SelectionDialog list as a checkbox whose text and tick come from the
 * dialog's item and checked arrays at that row's index, reusing one component for every row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckBoxListRenderer extends JCheckBox implements ListCellRenderer {
	private final SelectionDialog owner;

	CheckBoxListRenderer(SelectionDialog dialog) {
		owner = dialog;
	}

	public final Component getListCellRendererComponent(JList jlist,
			Object obj, int i, boolean flag, boolean flag1) {
		setText(SelectionDialog.getItems(owner)[i]);
		setSelected(SelectionDialog.getChecked(owner)[i]);
		// Left transparent so the list's own background shows behind each row.
		setOpaque(false);

		return this;
	}
}
