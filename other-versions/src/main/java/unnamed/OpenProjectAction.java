/*
 * Opens a project file. The editor first confirms that unsaved changes may be dropped. The
 * previous selection in its save dialog is then cleared, and the dialog is shown titled "Open
 * Project". The chosen path is opened as a file: URL. URL and import errors are shown through the
 * shared error display.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

class OpenProjectAction extends AbstractAction
{
    private final TalvitecFrame editor;

    OpenProjectAction(TalvitecFrame uppaalframe)
    {
        editor = uppaalframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if(TalvitecFrame.confirmUnsavedChangesOf(editor))
        {
            // Clearing the selection keeps an earlier choice from being preselected in the dialog.
            TalvitecFrame.getTaSaveDialogOf(editor).setSelectedFile(null);
            if(TalvitecFrame.getTaSaveDialogOf(editor).showDialog("Open Project"))
                try
                {
                    if(false)
                        throw (ImportException) null;
                    // The URL is formed by putting "file:" directly in front of the selected path
                    // as it stands.
                    editor.openUrl(new URL((new StringBuffer()).append("file:").append(TalvitecFrame.getTaSaveDialogOf(editor).getSelectedPath()).toString()));
                }
                catch(MalformedURLException malformedurlexception)
                {
                    com.talvitec.gui.Main.infoError.show(malformedurlexception.getMessage());
                }
                catch(unnamed.ImportException importexception)
                {
                    com.talvitec.gui.Main.infoError.show(importexception.getMessage());
                }
        }
    }
}
