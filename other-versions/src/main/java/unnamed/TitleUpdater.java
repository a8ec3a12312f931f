/*
 * Sets the frame title from the file name holder on every notification, ignoring the arguments.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class TitleUpdater implements Observer {
    // Fields
    private final TalvitecFrame frame;

    TitleUpdater(TalvitecFrame frame) {
        super();
        this.frame = frame;
    }

    // Methods
    public final void update(Observable o, Object data) {
        String name = (String) TalvitecFrame.getFileNameHolder(frame).getValue();
        // An empty name leaves only APP_TITLE; otherwise the name is put in front, separated by "
        // - ".
        if (name.length() > 0) {
            frame.setTitle(name + " - " + TalvitecFrame.APP_TITLE);
        } else {
            frame.setTitle(TalvitecFrame.APP_TITLE);
        }
    } // end of update
} // end of class TitleUpdater
