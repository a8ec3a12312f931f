package unnamed;

import java.io.IOException;

public class OptionsInfoTask extends Command {
    @Override
    public final void execute() throws AbortException, ExitException, IOException {
        // Reply is read only after the command is ended and the status is checked.
        sendCommand("getOptionsInfo");
        endCommand();
        readStatus();
        onOptionsInfo(reader.readText());
    }

    public void onOptionsInfo(String info) { }
}
