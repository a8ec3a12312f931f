/*
 * Saves the verifier's queries. If the queries file already exists as a regular file, it is saved
 * in place; otherwise a save-as is triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener
{
    private final Verifier owner;

    ToggleActionListener(Verifier panel)
    {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if(owner.queriesFile.isFile())
            owner.save();
        else
            Verifier.triggerSaveAs(owner);
    }
}
