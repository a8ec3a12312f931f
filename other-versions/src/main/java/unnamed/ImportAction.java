package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * Action that imports from a model file chosen in a file dialog.
 */
class ImportAction extends AbstractAction {
    // Fields
    private final TalvitecFrame frame;

    ImportAction(TalvitecFrame frame) {
        super();
        this.frame = frame;
    }

    // Methods
    /**
     * Imports from the file selected in the dialog.
     *
     *@param event
     *            the action event.
     */
    public final void actionPerformed(ActionEvent event) {
        // Nothing happens if the dialog is dismissed.
        if (TalvitecFrame.getSystemSaveDialogOf(frame).showDialog("Import From")) {
            try {
                // The selected path becomes a URL by simply prefixing "file:".
                URL url = new URL("file:" +
                        TalvitecFrame.getSystemSaveDialogOf(frame).getSelectedPath());
                frame.importTemplates(TalvitecFrame.readModel(frame, url));
            } catch (ImportException e) {
                // Import problems are shown to the user, while a malformed URL is raised as an
                // Error instead.
                Main.infoError.showError(e.getMessage());
            } catch (MalformedURLException e) {
                throw new Error("Malformed URL detected: " +
                        e.getMessage());
            }
        }
    } // end of actionPerformed
}
