/*
 * Listener through which a throwable is handed to onError.
 */
package unnamed;

import java.util.EventListener;

public interface ErrorListener extends EventListener {

    public abstract void onError(Throwable throwable);
}
