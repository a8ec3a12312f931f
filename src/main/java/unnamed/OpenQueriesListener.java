package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

class OpenQueriesListener implements ActionListener {
    // Fields
    private final Verifier queriesPanel;

    OpenQueriesListener(Verifier queriespanel) {
        super();
        queriesPanel = queriespanel;
    }

    // Methods
    /**
     * <p> Browse for a new query file and load it.</p> .
     *
     *@param event The event
     */
    public final void actionPerformed(ActionEvent event) {
        // Cancelling the dialog leaves the current queries untouched.
        if (queriesPanel.queriesFile.chooseFile("Open Queries")) {
            try {
                URL url = new URL("file:" + queriesPanel.queriesFile.getPath());
                queriesPanel.loadQueries(url);
            } catch (Exception e) {
                // Any failure, including a malformed URL, empties the query list before the error
                // is shown, so nothing from a failed load is kept.
                queriesPanel.queryModel.removeAllElements();
                Main.infoError.showMessage("Error while loading query file: " +
                e.getMessage());
            }
        }
    } // end of actionPerformed
} // end of class OpenQueriesListener
