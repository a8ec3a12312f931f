/*
 * Holds a verifier connection, a socket and possibly a started process, and runs all work as
 * queued Runnables on one worker thread. queueConnect, queueDisconnect and queueRequest add
 * ConnectTask, ProcessStopper and DeferredRunner items; enqueue drops items while no worker
 * exists, so start must come first. processQueue takes items in FIFO order under the queue's
 * monitor and runs each outside both locks. Error listeners (dn) and state listeners (vn) are
 * notified under this object's lock, and the static ...Of methods let other package classes read
 * and set the connection fields.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class VerifierProcess {
	/**
	 * Mode and state constants; the no-argument constructor passes STATE_STARTING (1) as mode.
	 */
	public static int STATE_STOPPED = 0;
	public static int STATE_STARTING = 1;
	public static int STATE_CONNECTED = 2;
	public static String DEFAULT_HOST = "localhost";
	public static int DEFAULT_PORT = 2350;
	private int port;
	private String host;
	private String command;
	private int mode;
	private int exitCode;
	/**
	 * True while the worker is launching or running an item; waitForIdle returns at once only when
	 * the queue is empty and this is false.
	 */
	private boolean starting = false;
	/**
	 * Set by shutdown; while true, fireError notifies no one.
	 */
	private boolean closing = false;
	private Process process;
	private Thread worker;
	private Vector queue;
	private Socket socket;
	private BufferedWriter writer;
	private InputStream input;
	private EventListenerList errorListeners;
	private EventListenerList stateListeners;
	static Class errorListenerClass;
	static Class stateListenerClass;

	public VerifierProcess() {
		this(STATE_STARTING, DEFAULT_PORT, DEFAULT_HOST, null);
	}

	public VerifierProcess(int aMode, int aPort, String aHost, String aCommand) {
		mode = aMode;
		port = aPort;
		host = aHost;
		command = aCommand;

		queue = new Vector();
		errorListeners = new EventListenerList();
		stateListeners = new EventListenerList();
	}

	public final synchronized void addErrorListener(dn listener) {
		// The listener class key is looked up once and cached in a static field.
		errorListeners.add((errorListenerClass == null ? (errorListenerClass = dn.class) : errorListenerClass), listener);
	}

	public final synchronized void removeErrorListener(dn listener) {
		errorListeners.remove((errorListenerClass == null ? (errorListenerClass = dn.class) : errorListenerClass), listener);
	}

	protected final synchronized void fireError(Throwable ex) {
		if(!closing) {
			Object[] listeners = errorListeners.getListenerList();
			// EventListenerList stores class and listener in pairs, so the loop steps by two from
			// the end, calling listeners in reverse order of adding.
			for(int i = listeners.length - 2; i >= 0; i -= 2)
				if(listeners[i] == (errorListenerClass == null ? (errorListenerClass = dn.class) : errorListenerClass))
					((dn)listeners[i + 1]).onError(ex);

		}
	}

	public final synchronized void addStateListener(vn listener) {
		stateListeners.add((stateListenerClass == null ? (stateListenerClass = vn.class) : stateListenerClass), listener);
	}

	protected final synchronized void fireConnected() {
		Object[] listeners = stateListeners.getListenerList();
		for(int i = listeners.length - 2; i >= 0; i -= 2)
			if(listeners[i] == (stateListenerClass == null ? (stateListenerClass = vn.class) : stateListenerClass))
				((vn)listeners[i + 1]).onConnected(this);

	}

	protected final synchronized void fireDisconnected() {
		Object[] listeners = stateListeners.getListenerList();
		for(int i = listeners.length - 2; i >= 0; i -= 2)
			if(listeners[i] == (stateListenerClass == null ? (stateListenerClass = vn.class) : stateListenerClass))
				((vn)listeners[i + 1]).onDisconnected(this);

	}

	public final void setPort(int aPort) {
		port = aPort;
	}

	public final void setMode(int aMode) {
		mode = aMode;
	}

	public final String getHost() {
		return host;
	}

	public final void setHost(String aHost) {
		host = aHost;
	}

	public final int getExitCode() {
		return exitCode;
	}

	public final void setCommand(String cmd) {
		command = cmd;
	}

	public final boolean isActive() {
		// Active with either a socket or a process; connected only with a socket.
		return socket != null || process != null;
	}

	public final boolean isConnected() {
		return socket != null;
	}

	public final synchronized void queueConnect() {
		enqueue(new ConnectTask(this));
	}

	public final synchronized void queueDisconnect() {
		enqueue(new ProcessStopper(this));
	}

	public final synchronized void shutdown() {
		// closing is set first so errors raised during teardown are not reported; pending items
		// are dropped, socket and process released, and disconnected listeners notified even if
		// nothing was open.
		closing = true;
		clearQueue();
		if(socket != null) {
			try {
				socket.close();
			} catch(IOException ex) {}
			socket = null;
		}
		if(process != null) {
			process.destroy();
			process = null;
		}
		fireDisconnected();
	}

	public final synchronized void start() {
		// A second call while a worker exists does nothing; starting is set before the thread runs
		// so waitForIdle blocks until the worker first finds the queue empty.
		if(worker == null) {
			starting = true;
			worker = new WorkerThread(this);
			worker.start();
		}
	}

	public final synchronized void stopAndWait() {
		if(worker != null) {
			// shutdown empties the queue, so QuitTask is the only item; clearing worker afterwards
			// ends processQueue's loop and turns later enqueue calls into no-ops.
			shutdown();
			enqueue(new QuitTask(this));
			worker = null;
			waitForIdle();
			starting = false;
		}
	}

	public final synchronized void waitForIdle() {
		try {
			Vector vector = queue;
			synchronized(vector) {
				// Both values are read under the queue lock; otherwise the caller waits on this
				// object until processQueue notifies it on an empty queue. An interrupt just
				// returns.
				if(queue.size() == 0 && starting == false)
					return;
			}
			wait();
		} catch(InterruptedException ex) {}
	}

	public final synchronized void queueRequest(StreamWriter writer) {
		enqueue(new DeferredRunner(this, writer));
	}

	public final synchronized void clearQueue() {
		queue.removeAllElements();
	}

	private final synchronized void enqueue(Runnable run) {
		if(worker != null) {
			Vector vector = queue;
			synchronized(vector) {
				// Inserting at size appends; notify wakes the worker blocked in queue.wait.
				queue.insertElementAt(run, queue.size());
				queue.notify();
			}
		}
	}

	private final void processQueue() {
		try {
			while(worker != null) {
				synchronized(this) {
					// On an empty queue the worker wakes one waitForIdle caller and marks itself
					// idle.
					if(queue.size() == 0) {
						notify();
						starting = false;
					}
				}
				Vector vector = queue;
				Runnable item;
				synchronized(vector) {
					while(queue.size() == 0)
						queue.wait();
					// starting is set again before the queue lock is released, so waitForIdle sees
					// the worker as busy.
					starting = true;
					item = (Runnable)queue.firstElement();
					queue.removeElementAt(0);
				}
				// waits until no synchronized method of this object is running
				synchronized(this) {}
				// The item runs with neither lock held, so it can call synchronized methods and
				// queue more work.
				item.run();
			}
		} catch(InterruptedException ex) {}
	}

	static final Class classForName(String cName) {
		try {
			return Class.forName(cName);
		} catch(ClassNotFoundException ex) {
			// A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no
			// catch.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Each setter below returns the value it stored.
	 */
	static final boolean setClosingOf(VerifierProcess owner, boolean closing) {
		return owner.closing = closing;
	}

	static final int getModeOf(VerifierProcess owner) {
		return owner.mode;
	}

	static final Socket setSocketOf(VerifierProcess owner, Socket socket) {
		return owner.socket = socket;
	}

	static final String getHostOf(VerifierProcess owner) {
		return owner.host;
	}

	static final int getPortOf(VerifierProcess owner) {
		return owner.port;
	}

	static final int setExitCodeOf(VerifierProcess owner, int exitCode) {
		return owner.exitCode = exitCode;
	}

	static final BufferedWriter setWriterOf(VerifierProcess owner, BufferedWriter writer) {
		return owner.writer = writer;
	}

	static final Socket getSocketOf(VerifierProcess owner) {
		return owner.socket;
	}

	static final InputStream setInputOf(VerifierProcess owner, InputStream input) {
		return owner.input = input;
	}

	static final String getCommandOf(VerifierProcess owner) {
		return owner.command;
	}

	static final Process setProcessOf(VerifierProcess owner, Process process) {
		return owner.process = process;
	}

	static final Process getProcessOf(VerifierProcess owner) {
		return owner.process;
	}

	static final void processQueueOf(VerifierProcess owner) {
		owner.processQueue();
	}

	static final BufferedWriter getWriterOf(VerifierProcess owner) {
		return owner.writer;
	}

	static final InputStream getInputOf(VerifierProcess owner) {
		return owner.input;
	}
}
