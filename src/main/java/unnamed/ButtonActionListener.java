package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ButtonActionListener forwards action events
 * to QueriesPanel.triggerSaveAs. */
class ButtonActionListener implements ActionListener 
{
    private final QueriesPanel dialog;

    ButtonActionListener(QueriesPanel dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The event is ignored; every action triggers save-as on the panel.
        QueriesPanel.triggerSaveAs(dialog);
    }
}
