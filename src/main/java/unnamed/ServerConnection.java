package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Handles communication with a verification server. The class can either establish
 * communication by starting a new server process and using its stdin/stdout for communication, or
 * by opening a TCP channel to a server. If the mode option is set to automatic, an attempt
 * to open a TCP channel will be tried, and if this fails, a new process will be created.<br>
 * Communication is performed using a protocol consisting of line based commands. For each
 * command, a return value or status code is returned.
 */
public final class ServerConnection
{
	/**
	 * Static but not final, so changing them affects every connection created afterwards.
	 */
	public static int DEFAULT_PORT = 2350;
	public static String DEFAULT_HOST = "localhost";

	public static int NATIVE_ONLY = 0;
	public static int SERVER_ONLY = 1;
	public static int AUTO = 2;


	public String engineLocation;           // # server process shell command
	public String serverHost;               // # server host name
	public int serverPort;                  // # server port number
	/**
	 * Set only after a socket connects; disconnect resets it to -1.
	 */
	public int port;               // # connected server port number
	public int connectionMode;     // # method of communication

	private Socket socket;            // # socket connection
	private Process process;                // # server process object
	private BufferedWriter writer;   // # transmission medium
	private ResponseParser reader;            // # receiving medium

	//-----------------------------------------------------------------
	// ServerConnection
	//-----------------------------------------------------------------

	/**
	 * Construct a new server interface.
	 */
	public ServerConnection()
	{
		// Socket mode throws on failure instead of starting a process, and command stays null.
		this(SERVER_ONLY, DEFAULT_PORT, DEFAULT_HOST, null);
	}


	/**
	 * Construct a new server interface.
	 *
	 * @param mode the communication mode to use.
	 * @param port the port number to be used (TCP).
	 * @param host the host name to be used (TCP).
	 * @param command the server shell command to be used.
	 */
	public ServerConnection(int mode, int port, String host, String command)
	{
		this.connectionMode = mode;
		this.serverPort = port;
		this.serverHost = host;
		this.engineLocation = command;
	}


	/**
	 * Returns true if a connection is established.
	 *
	 * @return true if a connection is established.
	 */
	public final boolean isConnected()
	{
		return (socket != null || process != null);
	}


	/**
	 * Returns true if a TCP connection is established.
	 *
	 * @return true if a TCP connection is established.
	 */
	public final boolean isRemote()
	{
		return (socket != null);
	}


	/**
	 * Setup a transmission channel.
	 *
	 * @param s the output medium.
	 */
	private void setWriter(OutputStream s)
	{
		// The writer uses the platform default charset and buffers, so nothing reaches the server
		// until flush.
		this.writer = new BufferedWriter(new OutputStreamWriter(s));
	}


	/**
	 * Setup a reception channel.
	 *
	 * @param s the input medium.
	 */
	private void setReader(InputStream s)
	{
		this.reader = new ResponseParser(s);
	}


	/**
	 * Start a new server process, and use its standard input/output for communication, setting up
	 * buffered streams.
	 *
	 * @throws ServerException if a new process could not be started.
	 */
	private void startProcess() throws ServerException
	{
		try	{
			// A one-element array makes the whole string the program to run. It is not split into
			// arguments on spaces.
			String command[] = {this.engineLocation};
			// The server's error output is discarded, so a full pipe can never block it.
			this.process =
				new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			this.setWriter(this.process.getOutputStream());
			this.setReader(this.process.getInputStream());
		} catch (IOException e) {
			throw new ServerException(e.getMessage());
		}
	}


	/**
	 * Open a TCP connection to the server. Depending on the mode, a new server process may be
	 * started instead if the connection fails.
	 *
	 * @throws ServerException if a socket could not be opened and a new process should not be
	 * started instead.
	 */
	private void connectSocket() throws ServerException
	{
		try	{
			this.socket = new Socket(this.serverHost, this.serverPort);
			this.port = this.serverPort;
			this.setWriter(this.socket.getOutputStream());
			this.setReader(this.socket.getInputStream());
		} catch (IOException e) {
			// Only SERVER_ONLY fails here. AUTO, and any other value that is not
			// NATIVE_ONLY, falls back to starting a process.
			if (this.connectionMode == SERVER_ONLY) {
				throw new ServerException(e.getMessage());
			} else {
				startProcess();
			}
		}
	}


	/**
	 * Setup a connection to a server by either creating a TCP connection or a new server process,
	 * depending on the mode parameter.
	 *
	 * @see #connectionMode
	 */
	public final synchronized void connect() throws ServerException, IOException
	{
		if (this.connectionMode != NATIVE_ONLY) {
			connectSocket();
		} else {
			startProcess();
		}
		// Whichever channel opened, the server must first send an ok line, which readAck consumes
		// before any command is sent.
		readAck();
	}


	/**
	 * Terminate the connection to the server.
	 */
	public final synchronized void disconnect()
	{
		try	{
			if (!this.isConnected()) return;
			// A failed write of quit lands in the outer catch and falls back to forceClose.
			this.writeLine("quit");
			this.flush();
			this.port = -1;

			if (this.socket != null) {
				try	{
					this.socket.close();
				} catch (IOException e) { }
				this.socket = null;
			}

			if (this.process != null) {
				final Object lock = new Object();
				Thread thread = new Thread()
				{
					public void run()
					{
						try {
							process.waitFor();
						} catch (InterruptedException e) { }
						synchronized (lock) {
							lock.notify();
						}
					}
				};
				// The waiter is started while this thread holds the lock, so its notify cannot run
				// before wait releases it and cannot be lost. The process is destroyed once it
				// exits or after 2000 ms, whichever comes first.
				synchronized (lock) {
					thread.start();
					try {
						lock.wait(2000);
					} catch (InterruptedException e) { }
					this.process.destroy();
					this.process = null;
				}
			}
		} catch (IOException e) {
			this.forceClose();
		}
	}


	/**
	 * Close current connection with no explicit termination request.
	 */
	public final void forceClose()
	{
		// Not synchronized, so another thread can call it while a blocking call such as modelCheck
		// holds the monitor.
		if (this.socket != null) {
			try	{
				this.socket.close();
			} catch (IOException e) {
			}
			this.socket = null;
		}
		if (this.process != null) {
			this.process.destroy();
			this.process = null;
		}

	}

	////////////////////////////////////////////////////////////

	/**
	 * Write a single line to the output medium.
	 *
	 * @param s the string to write.
	 * @exception IOException if an I/O error occurred during transmission.
	 */
	public final void writeLine(String s) throws IOException
	{
		// Lines end in a bare '\n' on every platform and stay buffered until flush.
		this.writer.write(s);
		this.writer.write('\n');
	}


	/**
	 * Flush the transmit buffer, forcing all data to be written to the output stream.
	 */
	public final void flush() throws IOException
	{
		this.writer.flush();
	}

	////////////////////////////////////////////////////////////

	/**
	 * Reads output from the server, expecting to receive an 'ok' status line.
	 *
	 * @exception ServerException if an error message was received.
	 * @exception IOException if an I/O error occurred during reception.
	 */
	public final synchronized void readAck() throws IOException, ServerException
	{
		this.reader.skipOkLine();
	}


	/**
	 * Return the server version message. The message is received in response to a 'version' command.
	 *
	 * @exception ServerException if an error status was received.
	 * @exception IOException if an I/O error occurred during reception.
	 */
	public final synchronized String getConnectMessage() throws IOException, ServerException
	{
		writeLine("version");
		this.flush();
		return reader.readMessage();
	}


	/**
	 * Request verification options description.
	 *
	 * @return the description of the options.
	 * @exception ServerException if an error status was received.
	 * @exception IOException if an I/O error occurred during reception.
	 */
	public final synchronized String getServerInfo() throws ServerException, IOException
	{
		writeLine("getOptionsInfo");
		flush();
		return reader.readMessage();
	}


	/**
	 * Send verification options to the server.
	 *
	 * @param data the options string to send.
	 * @exception ServerException if an error status was received.
	 * @exception IOException if an I/O error occurred during reception.
	 */
	public final synchronized void setOptions(String data) throws ServerException, IOException
	{
		// Multi-line blocks end with a line holding only '.', and the server answers with an ok
		// line.
		writeLine("setOptions");
		writeLine(data);
		writeLine(".");
		flush();
		reader.skipOkLine();
	}

	/**
	 * Return the initial state of a system.
	 *
	 * @param verification the verification information.
	 * @exception IOException if an I/O error occurred during reception.
	 * @exception ServerException if an error status was received.
	 * @see #upload
	 */

	public final synchronized EntryRecord getInitialState(VerificationResult verification) throws ServerException, IOException
	{
		writeLine("getInitialState");
		flush();
		return reader.readResult(verification);
	}


	/**
	 * Return the transitions that are enabled from a given symbolic state.
	 *
	 * @param verification the current verification information
	 * @param id the symbolic state used to find the next states.
	 * @exception IOException if an I/O error occurred during reception.
	 * @exception ServerException if an error status was received.
	 * @see #getInitialState
	 */
	public final synchronized Vector getTransitions(VerificationResult verification, EntryRecord id) throws ServerException, IOException
	{
		writeLine("getTransitions");
		writeLine(id.toText());
		flush();
		return reader.readRecords(verification);
	}

	/**
	 * Send system configuration to the server for a syntax check.
	 *
	 * @return the parsed system, or null if the server did not accept it.
	 * @param model the model containing the system graph
	 * @param errors receives the parsing errors.
	 * @exception IOException if an I/O error occurred during transmission or reception.
	 * @exception ServerException if an error status was received.
	 */
	public final synchronized VerificationResult checkSyntax(SystemModel model,Vector errors) throws ServerException,IOException
	{
		try {
			this.writeLine("syntaxCheck");
			XmlWriter writer = new XmlWriter(this.writer);
			model.accept(writer);
			// Writes two newlines, so the terminating '.' sits on its own line however the XML
			// ended.
			this.writeLine("\n");
			this.writeLine(".");
			this.flush();

			// Reply order is error rows, then a status integer. Only 1 is followed by the parsed
			// structure; any other value returns null.
			this.reader.readRows(errors);
			if (this.reader.expectInt() != 1)
				return null;

			return this.reader.readStructure(model);

		} catch (final ServerException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new ServerException(e.toString());
		}
	}



	/**
	 * Same exchange as checkSyntax under the command newXMLSystem2. Errors go into errors, and the
	 * parsed system is returned only when the status is 1, otherwise null.
	 */
	public final synchronized VerificationResult upload(SystemModel model,Vector errors) throws ServerException, IOException
	{
		try {
			this.writeLine("newXMLSystem2");
			XmlWriter writer = new XmlWriter(this.writer);
			model.accept(writer);
			this.writeLine("\n");
			this.writeLine(".");
			this.flush();

			this.reader.readRows(errors);

			if (this.reader.expectInt() != 1)
				return null;

			return this.reader.readStructure(model);

		} catch (final ServerException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new ServerException(e.toString());
		}
	}



	/**
	 * Send condition to the server for model-checking. A trace sent by the server is passed on
	 * to the supplied verifier.
	 *
	 * @return the result character of the check.
	 * @param verification the current verification information.
	 * @param formula the property to check.
	 * @param animator the verifier receiving progress and trace.
	 * @exception IOException if an I/O error occurred during transmission or reception.
	 * @exception ServerException if an error status was received.
	 */
	public final synchronized char modelCheck(VerificationResult verification,String formula,PropertyVerifier animator) throws ServerException,IOException
	{
		this.writeLine("modelCheck");
		this.writeLine(formula);
		this.writeLine(".");
		this.flush();

		// The reply header is the result character, the trace step count and an index passed on to
		// the simulator. A negative count means no trace follows and no closing dot is read.
		char result = this.reader.readChar();
		int numOfSymbol = this.reader.expectInt();
		int index = this.reader.expectInt();

		if (numOfSymbol < 0)
			return result;

		animator.startProgress(numOfSymbol);

		// The first entry holds only the initial state. Each later step holds the previous state,
		// the items taken and the next state, so a count of 2 yields 3 entries.
		Vector trace = new Vector();
		EntryRecord set = reader.readSet(verification);

		trace.add(new Identifier(null, null, set));
		for (int a = 0; a < numOfSymbol; a++) {
			NamedSlot[] edges = reader.readItems(verification);
			EntryRecord next = reader.readSet(verification);

			trace.add(new Identifier(set, edges, next));
			set = next;
			// Read by the progress timer to show how far the trace has loaded.
			animator.currentIndex = a;
		}
		// Blocks until the event thread has handed the trace over; the closing dot is read
		// afterwards.
		animator.reportResults(result,trace,index);
		reader.expectDot();

		return result;
	}
}
