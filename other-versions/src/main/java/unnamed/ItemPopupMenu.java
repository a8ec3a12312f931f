/*
 * Context menu for one node. It offers a "Show error(s)" entry, then a separator, an edit entry
 * only when the edit action is enabled, and a delete entry. The menu keeps the node so that
 * showing errors can read its "errors" property, a Vector of ErrorMessage, and list them in a
 * message box.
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

public class ItemPopupMenu extends JPopupMenu
{
    public ItemPopupMenu(Node item, String typeName, Action editAction, 
            Action actionAction)
    {
        this.item = item;
        
        setLabel(typeName);
        
        // Show Errors
        {
            JMenuItem showItem= new JMenuItem("Show error(s)");
            showItem.addActionListener(new ActionListener() {
                    public final void actionPerformed( ActionEvent e )
                    {
                        // Goes through the static helper because this anonymous listener cannot
                        // call the private method directly.
                        showErrorsFor(ItemPopupMenu.this);
                    }
                });
            add(showItem);
        }
        
        addSeparator();
        
        // Edit
        if (editAction.isEnabled())
        {
            // The edit action is attached as a listener, so its own name is not used; the label
            // comes from the type name.
            JMenuItem editItem = new JMenuItem("Edit " + typeName);
            editItem.addActionListener(editAction);
            add(editItem);
        }

        // Delete
        {
            // Built from the action, so enabled state and behaviour come from it, but the text is
            // then replaced with "Delete" and the type name.
            JMenuItem deleteItem= new JMenuItem(actionAction);
            deleteItem.setText("Delete " + typeName);
            add(deleteItem);
        }
    }

    private void showErrors()
    {
        Vector errors = (Vector)item.getProperty("errors");
        // A missing property and an empty list both give the same notice.
        if ( errors == null || errors.isEmpty() )
        {
            Main.showMessage("No errors in this item.");
            return;
        }

        StringBuffer text = new StringBuffer();
        text.append("Errors:\n");

        Iterator i;
        for (i = errors.iterator(); i.hasNext();)
        {
            ErrorMessage error = (ErrorMessage)i.next();
            // Each error becomes one line; start 3, end 7 and message "x" give "3 - 7:   x".
            text
                .append(error.start)
                .append(" - ")
                .append(error.end)
                .append(":   ")
                .append(error.message)
                .append('\n');
        }

        Main.showMessage(text.toString());
    }

    /*----------------------------------------------------------------.
    | Members.                                                        |
    `----------------------------------------------------------------*/
    
    public Node item;

    /*----------------------------------------------------------------.
    | Accessors.                                                      |
    `----------------------------------------------------------------*/

    public final static void showErrorsFor( ItemPopupMenu self )
    {
        self.showErrors();
    }
}
