/*
 * Backs a Swing list with the items and checked flags that a SelectionDialog holds, and toggles
 * those flags on mouse clicks. The model stores no data of its own: every read and write goes
 * through the dialog's static accessors. Clicks index the checked array by list row, so that array
 * needs an entry for every item. After each change it fires contentsChanged over the changed rows
 * so the list repaints them.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractListModel;

class CheckableListModel extends AbstractListModel implements MouseListener {
    // Fields
    private final SelectionDialog dialog;

    CheckableListModel(SelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    // Methods
    public final void mouseClicked(MouseEvent event) {
        // A double click sends one event with count 1 and then one with count 2, so it toggles the
        // row once, not twice.
        if (event.getClickCount() == 1) {
            int index = SelectionDialog.getList(dialog).locationToIndex(event.getPoint());
            // locationToIndex returns -1 when the list has no rows, so there is nothing to toggle.
            if (index < 0)
                return;
            SelectionDialog.getChecked(dialog)[index] = !SelectionDialog.getChecked(dialog)[index];
            // Only the clicked row is reported as changed.
            fireContentsChanged(CheckableListModel.this, index, index);
        }
    } // end of mouseClicked

    public final void mouseReleased(MouseEvent event) {
    } // end of mouseReleased

    public final void mousePressed(MouseEvent event) {
    } // end of mousePressed

    public final void mouseExited(MouseEvent event) {
    } // end of mouseExited

    public final void mouseEntered(MouseEvent event) {
    } // end of mouseEntered

    public final int getSize() {
        return SelectionDialog.getItems(dialog).length;
    } // end of getSize

    public final Object getElementAt(int index) {
        return SelectionDialog.getItems(dialog)[index];
    } // end of getElementAt

    /**
     * Select all items
     */
    public final void selectAll() {
        for (int i = 0; i < SelectionDialog.getChecked(dialog).length; i++)
            SelectionDialog.getChecked(dialog)[i] = true;
        // The range covers every row from 0 to length - 1.
        fireContentsChanged(CheckableListModel.this, 0,
                SelectionDialog.getChecked(dialog).length - 1);
    }

    /**
     * Clear all items
     */
    public final void clearAll() {
        for (int i = 0; i < SelectionDialog.getChecked(dialog).length; i++)
            SelectionDialog.getChecked(dialog)[i] = false;
        fireContentsChanged(CheckableListModel.this, 0,
                SelectionDialog.getChecked(dialog).length - 1);
    }

}
