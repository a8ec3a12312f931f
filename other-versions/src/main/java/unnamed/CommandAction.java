package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
    // Fields
    private final TalvitecFrame frame;

    CommandAction(TalvitecFrame frame) {
        super();
        this.frame = frame;
    }

    // Methods
    /**
     * Ensures that the engine model is up to date.
     *
     *@param e the action event.
     */
    public final void actionPerformed(ActionEvent e) {
        // Only brings the engine model up to date; the event itself is not used.
        TalvitecFrame.ensureEngineModelCurrentOf(frame);
    } // end of actionPerformed
}
