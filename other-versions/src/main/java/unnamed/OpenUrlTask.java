package unnamed;

import com.talvitec.gui.Main;

import java.net.URL;

/** OpenUrlTask is a Runnable which starts the
 * main window with the document at the given URL. */
public class OpenUrlTask implements Runnable
{
    /** The document to open. */
    private final URL url;

    public OpenUrlTask(URL url)
    {
	this.url = url;
    }

    /**
     * Runs on whichever thread executes this task; the URL is fixed at construction.
     */
    public final void run()
    {
        Main.startMainWindow(url);
    }
}
