/*
 * Stores the fired item's action command as the value of the menu's named option in its owning
 * registry. It then notifies that registry with an EditorRef pointing back to the registry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        OptionRegistry.setOptionValue(RadioMenu.ownerOf(editor), editor.name, e.getActionCommand());
        RadioMenu.ownerOf(editor).notifyEditorChanged(new EditorRef(RadioMenu.ownerOf(editor)));
    }

    private final RadioMenu editor;

    EditorActionListener(RadioMenu editormenu)
    {
        super();
        editor = editormenu;
    }
}
