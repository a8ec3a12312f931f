/*
 * Runnable that, when run, shows the stored throwable's message through the shared Main.infoError
 * display.
 */
package unnamed;

import com.talvitec.gui.Main;

class ErrorMessageRunnable implements Runnable {
    private final Throwable error;

    private final TalvitecFrame frame;

    ErrorMessageRunnable(TalvitecFrame frame, Throwable error) {
        this.frame = frame;
        this.error = error;
    }

    public final void run() {
        Main.infoError.showError(error.getMessage());
    }

}
