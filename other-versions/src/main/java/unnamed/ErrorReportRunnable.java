/*
 * Reports an error from the XML import: clears the simulation-pending flag on the importer's owner
 * frame, prints the stack trace, then shows the error message through Main.infoError.
 */
package unnamed;

import com.talvitec.gui.Main;

class ErrorReportRunnable implements Runnable {
	private final XmlErrorImporter owner5;
  private final Throwable error;

	ErrorReportRunnable(XmlErrorImporter r, Throwable error) {
		owner5 = r;
		this.error = error;
	}

  public final void run() {
    TalvitecFrame.setSimulationPending(XmlErrorImporter.getOwner(owner5), false);
    error.printStackTrace();
    Main.infoError.showError(error.getMessage());
  }

}
