package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.swing.event.EventListenerList;

/** Provides bi-directional communication. Supports:<br/>
 * 1.Sending any commands to an executable<br/>
 * 2.Receiving any output from executables<br/>
 * An executable is either a process (the input of a process is hooked up) or network service 
 */
public final class Connection {

    /**
     * Mode constants compared against the mode field; MODE_AUTO falls back to launching the
     * command when the socket connect fails.
     */
    public static int MODE_PROCESS = 0;
    public static int MODE_SOCKET = 1;
    public static int MODE_AUTO = 2;

    public static String DEFAULT_HOST = "localhost";
    public static int DEFAULT_PORT = 2350;

    /**
     * Host, port and command are read by ConnectTask when the connect task runs on the worker, not
     * at construction.
     */
    public int port;
    public String host;
    public String command;
    public int mode;
    /**
     * Set to port once a socket attaches and to -1 by Stopper; never set by a process attach.
     */
    public int connectedPort;

    private boolean stopped = false;
    private Process process;
    private Thread worker;
    private BlockingQueue taskQueue;
    /** Active socket */
    private Socket socket;

    /** Output stream */
    private BufferedWriter writer;
    /** Input stream */
    private InputStream input;

    /**
     * Listener lists pair each listener class with its instance, so the fire methods step through
     * them two entries at a time.
     */
    private EventListenerList errorListeners;
    private EventListenerList listeners;

    /** Creates a socket connection to "localhost" on port 2350 */
    public Connection() {
        this(MODE_SOCKET, DEFAULT_PORT, DEFAULT_HOST, null);
    }

    /** Creates a connection with the specified mode, port, host and command */
    public Connection(int mode, int port, String host, String command) {
        this.mode = mode;
        this.port = port;
        this.host = host;
        this.command = command;
        taskQueue = new LinkedBlockingQueue();
        errorListeners = new EventListenerList();
        listeners = new EventListenerList();
    }

    public final synchronized void addErrorListener(ErrorListener errorListener) {
        errorListeners.add(ErrorListener.class, errorListener);
    }

    public final synchronized void removeErrorListener(ErrorListener errorListener) {
        errorListeners.remove(ErrorListener.class, errorListener);
    }

    /**
     * Errors are swallowed once close() has set stopped, so failures caused by tearing down the
     * socket or process are not reported.
     */
    public final synchronized void fireError(Throwable error) {
        if (!stopped) {
            Object listeners[] = errorListeners.getListenerList();
            // Walks pairs from the end, so the most recently added listener is notified first.
            for (int i = (listeners.length) - 2; i >= 0; i -= 2) {
                if (listeners[i] == ErrorListener.class) {
                    ((ErrorListener) listeners[i + 1]).onError(error);
                }
            }
        }
    }

    public final synchronized void addConnectionListener(ConnectionListener connectionListener) {
        listeners.add(ConnectionListener.class, connectionListener);
    }

    public final synchronized void fireOutput(String output) {
        Object listeners[] = this.listeners.getListenerList();
        for (int i = (listeners.length) - 2; i >= 0; i -= 2) {
            if (listeners[i] == ConnectionListener.class) {
                ((ConnectionListener) listeners[i + 1]).valueChanged(this, output);
            }
        }
    }

    public final synchronized void fireDisconnected() {
        Object listeners[] = this.listeners.getListenerList();
        for (int i = (listeners.length) - 2; i >= 0; i -= 2) {
            if (listeners[i] == ConnectionListener.class) {
                ((ConnectionListener) listeners[i + 1]).itemRemoved(this);
            }
        }
    }

    /** Gets whether this connection is active */
    public final boolean isActive() {
        // Active means either a socket or a process is attached; both fields are cleared by
        // close() and Stopper.
        return (socket != null) || (process != null);
    }

    /** Gets whether a socket is established */
    public final boolean hasSocket() {
        return socket != null;
    }

    private void initWriter(OutputStream output) {
        writer = new BufferedWriter(new OutputStreamWriter(output));
    }
    
    /**
     * connectedPort copies the configured port only on a successful socket attach.
     */
    private void attachSocket(Socket socket) throws IOException {
        this.socket = socket;
        connectedPort = port;
        initWriter(socket.getOutputStream());
        input = socket.getInputStream();
    }

    private void attachProcess(Process process) throws IOException {
        this.process = process;
        initWriter(process.getOutputStream());
        input = process.getInputStream();
    }

    /** Starts the connection - establishes a socket or launches a process and starts to send
     * to and receive data from the executable
     */
    public final synchronized void start() {
        stopped = false;
        // Order matters: the connect task must attach the writer and input before the startup task
        // and output listener read them.
        submit(new ConnectTask(this) {
            @Override
            public final void onSocket(Socket socket) throws IOException {
                Connection.attachSocketTo(Connection.this, socket);
            }
            
            @Override
            public final void onProcess(Process process) throws IOException {
                Connection.attachProcessTo(Connection.this, process);
            }
        });
        submit(new StartupTask());
        submit(new OutputListener() {
            @Override
            public final void onLine(String output) {
                Connection.this.fireOutput(output);
            }
        });
    }

    /** Queues a stop task */
    public final synchronized void stopAsync() {
        // Unlike close(), this runs on the worker after tasks already queued, so pending commands
        // still go out first.
        enqueue(new Stopper(this));
    }

    /** Closes the connection immediately:<br/>
     * 1.If connected to a socket - socket is closed<br/>
     * 2.If connected to a process - process is terminated
     */
    public final synchronized void close() {
        // Set before closing so that errors raised by tasks failing on the closed socket are not
        // fired to error listeners.
        stopped = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) { }
            socket = null;
        }
        if (process != null) {
            process.destroy();
            process = null;
        }
        fireDisconnected();
    }

    /** Starts the processing queue */
    public final synchronized void startWorker() {
        // Only one worker is ever created; calling again is a no-op.
        if (worker == null) {
            worker = new Thread() {
                public final void run() {
                    Connection.runQueue(Connection.this);
                }
            };
            worker.start();
        }
    }

    /** Ends connection.*/
    public final void shutdown() {
        // Close first so a task blocked reading the socket or process fails out, letting flush's
        // marker task run before the interrupt.
        Thread current;
        synchronized (this) {
            current = worker;
            if (current != null) {
                close();
            }
        }
        if (current != null) {
            flush();
            current.interrupt();
        }
    }

    /** Waits until the tasks queued so far have run. Blocks indefinitely if the
     * worker thread is not running. */
    public final void flush() {
        try {
            final Semaphore done = new Semaphore(0);
            enqueue(new Runnable() {
                public final void run() {
                    done.release();
                }
            });
            done.acquire();
        } catch (InterruptedException ex) { }
    }

    /** Queues a task for execution */
    public final synchronized void submit(final Command command) {
        // Writer and input are fetched when the task runs, not when submitted, so they reflect
        // whatever the connect task attached earlier.
        enqueue(new Runnable() {
            public final void run() {
                try {
                    command.run(Connection.getWriter(Connection.this),Connection.getInput(Connection.this));
                } catch (Throwable ex) {
                    // Any failure, including runtime errors, goes to error listeners and the
                    // worker moves on to the next task.
                    Connection.this.fireError(ex);
                }
            }
        });
    }

    private synchronized void enqueue(Runnable command) {
        // With no worker the task is discarded, since nothing would ever take it from the queue.
        if (worker != null) {
            try {
                taskQueue.put(command);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void processQueue() {
        try {
            // Tasks run strictly one at a time in submission order; interrupting the worker ends
            // the loop.
            while (true) {
                ((Runnable) taskQueue.take()).run();
            }
        } catch (InterruptedException ex) { }
    }

    public static final void attachSocketTo(Connection connection, Socket socket) throws IOException {
        connection.attachSocket(socket);
    }

    public static final void attachProcessTo(Connection connection, Process process) throws IOException {
        connection.attachProcess(process);
    }

    public static final int setConnectedPort(Connection connection, int connectedPort) {
        connection.connectedPort = connectedPort;
        return connectedPort;
    }

    public static final Socket getSocket(Connection connection) {
        return connection.socket;
    }

    public static final Socket setSocket(Connection connection, Socket socket) {
        connection.socket = socket;
        return socket;
    }

    public static final Process getProcess(Connection connection) {
        return connection.process;
    }

    public static final Process setProcess(Connection connection, Process process) {
        connection.process = process;
        return process;
    }

    public static final void runQueue(Connection connection) {
        connection.processQueue();
    }

    public static final BufferedWriter getWriter(Connection connection) {
        return connection.writer;
    }

    public static final InputStream getInput(Connection connection) {
        return connection.input;
    }
}
