package unnamed;

import java.awt.EventQueue;

/**
 * Runs one server task on the main frame's server connection. It is handed to the frame's
 * single-thread executor by runOnServer. A failure of the task is shown in a message box on the
 * event thread.
 */
public final class ServerTaskRunner implements Runnable
{
    public ServerTaskRunner(MainFrame frame, ServerTask task)
    {
        this.frame = frame;
        this.task = task;
    }

    public final void run()
    {
        try {
            task.execute(MainFrame.getServerConnection(frame));
        } catch (final Exception e) {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    task.showError(e);
                }
            });
        }
    }

    private final MainFrame frame;
    private final ServerTask task;
}
