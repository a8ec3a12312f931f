/*
 * Runs verification of the queued items on a background thread while a modal progress dialog
 * blocks the starting thread. One PropertyVerifier per item index is submitted to the connection.
 * Cancelling closes the connection and notes it in the output panel.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A thread class used to verify queries.
 */
public final class VerifyThread extends Thread {
	
	public SimulatorWindow owner;
	public VerifierPanel output;
	public SimulatorPanel trace;
	public Connection worker;
	public ProcessSystem context;
	public Vector items;
	public ProgressDialog progress;
	
	public VerifyThread(final SimulatorWindow owner, final Vector items) {
		this.owner = owner;
		this.worker = owner.server;
		this.context = owner.getVerifierModel();
		this.output = owner.verifierPanel;
		this.trace = owner.simulatorPanel;
		this.items = items;
	}

	public final void start() {
		progress = new ProgressDialog(owner, new PropertyChangeListener() {
		    public final void propertyChange(final PropertyChangeEvent e) {
				worker.close();
				output.appendText("Operation cancelled!\n");
		    }
		});
		super.start();
		// The thread is started before the modal dialog is shown, since setVisible blocks here
		// until the dialog is hidden.
		progress.setModal(true);
		progress.setVisible(true);
		progress.dispose();
		progress = null;
	}
	
	public final void run() {
		// The hiding task below uses this copy rather than the field, which start sets to null
		// after the dialog closes.
		final ProgressDialog dialog = progress;
		for (int i = 0; i < items.size(); i++)
			worker.submit(new PropertyVerifier(this, context, i));
		worker.flush();
		// Hidden on the Swing event thread, which releases the blocked setVisible call in start.
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				dialog.setVisible(false);
			}
		});
	}
}
