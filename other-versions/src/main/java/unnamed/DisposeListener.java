/*
 * Disposes the selection dialog given at construction whenever the listener's action event fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener
    implements ActionListener
{
    private final SelectionDialog dlg;

    DisposeListener(SelectionDialog pDlg)
    {
        dlg = pDlg;
    }

    public final void actionPerformed(ActionEvent pE)
    {
        dlg.dispose();
    }
}
