/*
 * When run, shows its stored message through the static error display on Main, so the message can
 * be delivered later from a queued task.
 */
package unnamed;

import com.talvitec.gui.Main;

class ErrorMessageRunnable2
    implements Runnable
{

    public final void run()
    {
        Main.infoError.showError(message);
    }

    private final TalvitecFrame panel;
    private final String message;

    ErrorMessageRunnable2(TalvitecFrame uppaalframe, String s)
    {
        super();
        panel = uppaalframe;
        message = s;
    }
}
