/*
 * Waits for an ok reply from the connection, then discards one more line.
 */
package unnamed;

import java.io.IOException;

public final class StartupTask extends Command {	
	public final void run2() throws AbortException, ExitException, IOException {
		expectOk();
		skipLine();
	}
}
