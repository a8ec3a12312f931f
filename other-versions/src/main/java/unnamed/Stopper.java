package unnamed;

import java.io.IOException;

/**
 * Queued stop task: clears the port, closes the socket and ends the process, then always reports
 * disconnection.
 */
public final class Stopper implements Runnable {

    public final Connection connection;

    public Stopper(Connection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            Connection.setConnectedPort(connection,-1);
            if (Connection.getSocket(connection) != null) {
                try {
                    Connection.getSocket(connection).close();
                } catch (IOException ex) { }
                Connection.setSocket(connection,null);
            }
            if (Connection.getProcess(connection) != null) {
                // Waits up to 2000 ms for the helper thread to notify before destroying the
                // process, giving it a chance to act first.
                final Object source = new Object();
                synchronized (source) {
                    new NotifyThread(this,source).start();
                    try {
                        source.wait(2000);
                    } catch (InterruptedException ex) { }
                    Connection.getProcess(connection).destroy();
                    Connection.setProcess(connection,null);
                }
            }
        } catch (Throwable err) {
            connection.fireError(err);
        }
        // Fired even if stopping threw, so listeners always learn the connection ended.
        connection.fireDisconnected();
    }
}
