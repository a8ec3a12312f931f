/*
 * Sends the quit keyword, then flushes so it is not left buffered.
 */
package unnamed;

import java.io.IOException;

public final class QuitCommand extends Command {

	@Override
	public final void execute() throws AbortException, ExitException, IOException {
		send(quitKeyword);
		flush();
	}

	private static String quitKeyword = "quit";
}
