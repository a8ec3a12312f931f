/*
 * Builds a context menu for one element. A "Show error(s)" entry reports the element's stored
 * errors in an info message. It is followed by an optional Edit entry and a Delete entry, both
 * bound to the actions passed in.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ErrorPopupMenu extends JPopupMenu {
    public Attributed document;

    public ErrorPopupMenu(Attributed document, String label, Action editAction, Action deleteAction) {
        this.document = document;
        this.setLabel(label);

        JMenuItem showItem = new JMenuItem("Show error(s)");
        showItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                ErrorPopupMenu.showErrors(ErrorPopupMenu.this);
            }
        });
        this.add(showItem);
        this.addSeparator();

        // The edit action's enabled state is checked only here, so an action disabled at build
        // time leaves the entry out even if it is enabled later.
        if (editAction.isEnabled()) {
            JMenuItem editItem = new JMenuItem("Edit " + label);
            editItem.addActionListener(editAction);
            this.add(editItem);
        }

        // Delete is added unconditionally; it is built from the action and then relabelled with
        // the element's label.
        JMenuItem deleteItem = new JMenuItem(deleteAction);
        deleteItem.setText("Delete " + label);
        this.add(deleteItem);
    }

    private void displayErrors() {
        Vector entries;
        // The "errors" value is read as a Vector of ErrorEntry; a missing or empty list gives the
        // no-errors message instead.
        if ((entries = (Vector) this.document.getValue("errors")) != null && !entries.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Errors:\n");
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                ErrorEntry entry = (ErrorEntry) iterator.next();
                // One line per entry, in the form "start - end:   message".
                buffer.append(entry.start + " - " + entry.end + ":   " + entry.message + "\n");
            }
            Main.showInfoMessage(buffer.toString());
        } else {
            Main.showInfoMessage("No errors in this item.");
        }
    }

    /**
     * Static entry point used by the anonymous listener above.
     */
    public static final void showErrors(ErrorPopupMenu menu) {
        menu.displayErrors();
    }
}
