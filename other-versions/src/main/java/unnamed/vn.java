/*
 * Listener for VerifierProcess connection changes: connected and disconnected callbacks.
 */
package unnamed;

import java.util.EventListener;

public interface vn extends EventListener {
	
	public abstract void onConnected(VerifierProcess process);
	public abstract void onDisconnected(VerifierProcess process);
}
