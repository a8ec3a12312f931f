/*
 * Forwards each action event it receives to Verifier.triggerSaveAs for the Verifier given at
 * construction; the event's contents are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ButtonActionListener forwards action events
 * to Verifier.triggerSaveAs. */
class ButtonActionListener implements ActionListener 
{
    private final Verifier dialog;

    ButtonActionListener(Verifier dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        Verifier.triggerSaveAs(dialog);
    }
}
