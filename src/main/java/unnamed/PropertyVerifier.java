package unnamed;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Verify selected property(ies), and write the results to the log.
 */

public final class PropertyVerifier extends ServerTask
{
	public MainFrame mainFrame;
	public int currentIndex;
	public Verifier log;
	public Simulator engine;
	public Vector properties;

	public ProgressDialog progressDialog;
	private Timer timer;

	/**
	 * The modal setVisible blocks until hideProgress hides the dialog. So dispose and the null
	 * reset run only after execute has queued hideProgress in its finally block.
	 */
	public final void showProgress()
	{
		progressDialog.setModal(true);
		progressDialog.setVisible(true);
		progressDialog.dispose();
		progressDialog = null;
	}

	private void hideProgress()
	{
		progressDialog.setVisible(false);
	}

	private void updateProgress(final int index)
	{
		Query property = (Query)properties.get(index);

		log.appendMessage(property.getFormula());
		// Marks the property with 4, the same value recordResult keeps for an unrecognised result
		// character.
		property.status = 4;

		progressDialog.setMessage("Verifying property " + (index+1) + " of " + properties.size() + ".");
		progressDialog.setProgressMaximum(properties.size());
		progressDialog.setProgressValue(index);
	}

	private void recordResult(final Query property, final char result)
	{
		int status;
		// F, M and T map to statuses 2, 3 and 1. Any other character writes 4 and logs nothing.
		switch (result)
		{
			case 'F':
				log.appendMessage("Property is not satisfied.");
				status = 2;
				break;
			case 'M':
				log.appendMessage("Property is maybe satisfied.");
				status = 3;
				break;
			case 'T':
				log.appendMessage("Property is satisfied.");
				status = 1;
				break;
			default:
				status = 4;
				break;
		}
		property.status = status;
	}

	/**
	 * Prepares the progress dialog for loading a trace of the given length.
	 *
	 * @param length the number of steps in the trace.
	 */
	public final void startProgress(final int length)
	{
		// Called from the server thread inside modelCheck. The dialog change is queued for the
		// event thread, while the counter reset and timer start happen at once.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				progressDialog.setProgressMaximum(length);
				progressDialog.setMessage("Loading trace...");
			}
		});
		currentIndex = 0;
		timer.start();
	}

	/**
	 * Hands a loaded trace over to the simulator, if it is ready to accept it.
	 *
	 * @param result the verification result.
	 * @param trace the loaded trace, or null.
	 * @param index the index passed along with the trace.
	 */
	public final void reportResults(char result, final Vector trace, final int index)
	{
		// A null trace only stops the timer, and the result character is not used here.
		// invokeAndWait holds the server thread until the trace is handed over.
		timer.stop();
		if (trace != null) {
			try {
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						mainFrame.setEnabled(true);
						if (engine.confirmLoad()) {
							engine.loadTrace(trace, index);
						}
					}
				});
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				final Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						log.appendMessage("Trace could not be loaded: " + cause);
					}
				});
			}
		}
	}

	public PropertyVerifier(final MainFrame mainFrame, Vector properties)
	{
		this.mainFrame = mainFrame;
		this.log = mainFrame.verifier;
		this.engine = mainFrame.simulator;
		this.properties = properties;

		// Cancelling breaks the connection the task thread is waiting on. The pending server call
		// can then end, and the finally block in execute hides the dialog.
		progressDialog = new ProgressDialog(mainFrame, new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				mainFrame.abortConnection();
				log.appendMessage("Operation cancelled!");
			}
		});

		// timer for updating the progress dialog while a trace is loaded
		timer = new Timer(1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				progressDialog.setProgressValue(currentIndex);
			}
		});	
	}

	@Override
	public final void execute(ServerConnection server) throws ServerException, IOException, InterruptedException, InvocationTargetException
	{
		// Runs off the event thread, and every dialog and log change is queued with invokeLater.
		// So for each property, updateProgress runs before its recordResult.
		try {
			// An upload queued just before this task hands its result over on the event thread, so
			// the compiled system is read there, after that hand-over.
			final VerificationResult[] compiled = new VerificationResult[1];
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					compiled[0] = mainFrame.getQueryModel();
				}
			});
			VerificationResult verification = compiled[0];
			server.setOptions(log.options.getOptionString());
			for (int i = 0; i < properties.size(); i++)
			{
				final int index = i;
				final Query property = (Query)properties.get(i);
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						updateProgress(index);
					}
				});
				// Blocks until the server answers. A trace in the reply comes back through
				// startProgress and reportResults.
				final char result = server.modelCheck(verification, property.getFormula(),this);
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						recordResult(property, result);
					}
				});
			}
		} finally {
			// Runs on success and on any exception, so the timer is stopped and the dialog hidden
			// on either path.
			timer.stop();
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					hideProgress();
				}
			});
		}
	}
}
