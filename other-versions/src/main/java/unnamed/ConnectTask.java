package unnamed;

import java.io.IOException;
import java.net.Socket;

public class ConnectTask extends Command {

    private Connection owner;

    public ConnectTask(Connection owner) {
        this.owner = owner;
    }

    /**
     * The command string is passed as a single array element, so it is the program name with no
     * split arguments.
     */
    public final void runProcess() throws AbortException {
        try {
            final String command[] = {owner.command};
            final Process process = Runtime.getRuntime().exec(command);
            onProcess(process);
        } catch (IOException ex) {
            throw new AbortException(ex.getMessage());
        }
    }

    public final void connectSocket() throws AbortException {
        try {
            onSocket(new java.net.Socket(owner.host,owner.port));
        } catch (IOException ex) {
            // Only MODE_AUTO reaches the fallback; in MODE_SOCKET a failed connect aborts the
            // task.
            if (owner.mode == Connection.MODE_SOCKET)
                throw new AbortException(ex.getMessage());
            runProcess();
        }
    }

    @Override
    public final void execute() throws AbortException {
        // MODE_SOCKET and MODE_AUTO both try the socket first.
        if (owner.mode != Connection.MODE_PROCESS) {
            connectSocket();
        } else {
            runProcess();
        }
    }

    public void onSocket(Socket socket) throws IOException { }

    public void onProcess(Process process) throws IOException { }
}
