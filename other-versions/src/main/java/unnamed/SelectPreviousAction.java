/*
 * Steps a list's selection back by one through the list and list model of the owning object.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects the previous list item, or the last one if the selection is not valid.
 */
class SelectPreviousAction extends AbstractAction {
    private final ChangeTarget owner;

    SelectPreviousAction(ChangeTarget owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        final int selectedIndex = ChangeTarget.getList(this.owner).getSelectedIndex();
        // Moves back only from index 1 upward; at index 0 the selection stays. Example: size 5 and
        // index 3 select 2.
        if (selectedIndex > 0 && selectedIndex < ChangeTarget.getListModel(this.owner).getSize()) {
            ChangeTarget.getList(this.owner).setSelectedIndex(selectedIndex - 1);
        }
        // With no selection on a non-empty list, the last item is chosen, so size 5 selects 4. An
        // empty list is left untouched.
        if (ChangeTarget.getListModel(this.owner).getSize() > 0 && (selectedIndex == -1 || selectedIndex > ChangeTarget.getListModel(this.owner).getSize())) {
            ChangeTarget.getList(this.owner).setSelectedIndex(ChangeTarget.getListModel(this.owner).getSize() - 1);
        }
    }
}
