package unnamed;

import com.talvitec.gui.Main;

/**
 * Contract for a class that performs a server task. Extensions of this class provide the task
 * implementation.
 *
 * @see ServerConnection
 */
public abstract class ServerTask
{
	/**
	 * Performs the task specified by the concrete class by reference to the supplied server.
	 *
	 * @param server the server that handles the task.
	 */
	public abstract void execute(ServerConnection server) throws Exception;

	/**
	 * Shows the exception e in a message box.
	 *
	 * @param e the thrown exception
	 */
	public final void showError(Exception e)
	{
		// Only the message is shown, not the exception type, and an exception built without a
		// message yields null.
		Main.infoError.showMessage(e.getMessage());
	}
}
