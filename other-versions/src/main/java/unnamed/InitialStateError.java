/*
 * Runnable that first ends the pending query of the handler's owning editor, then shows an error
 * saying the initial state could not be retrieved, with the given detail.
 */
package unnamed;

import com.talvitec.gui.Main;

class InitialStateError implements Runnable {
    private final String message;

    private final ResultHandler handler;

    InitialStateError(ResultHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    public final void run() {
        Editor2.finishQuery(ResultHandler.ownerOf(handler));
        Main.infoError.showError("Cannot retrieve initial state: " + message);
    }

}
