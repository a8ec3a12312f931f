/*
 * Runnable that reports a failed server connection: it prints the stack trace, shows an error
 * dialog and adds the throwable's message to the status list of the owner frame's verifier.
 */
package unnamed;

import com.talvitec.gui.Main;

class ConnectionErrorTask implements Runnable {

    private final Throwable error;
    private final ErrorReporter owner;

    ConnectionErrorTask(ErrorReporter errorreporter, Throwable throwable) {
        owner = errorreporter;
        error = throwable;
    }

    public final void run() {
        error.printStackTrace();
        Main.infoError.showError("Could not connect to server");
        TalvitecFrame.getVerifier(ErrorReporter.getOwner(owner)).addStatus(error.getMessage());
    }
}
