/*
 * Upload command that applies the server's response to the owning window through its static
 * accessors, always on the Swing event thread. Success clears the uploading flag, records the
 * revision captured at submit time as both server and checked revision, shows the returned errors
 * and installs the returned model for the verifier. Syntax errors clear the flag and show the
 * errors and a message but leave revisions and model unchanged.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Callback for uploading the system.
 */
public final class UploadCallback extends UploadCommand
{

  private final int revision;

  private final SimulatorWindow owner;

  public UploadCallback(SimulatorWindow owner, CommandStack s, int r) throws Throwable
  {
    super(s);

    this.owner = owner;
    this.revision = r;
  }

  @Override
  public void onUploadError(final Throwable t) throws Throwable
  {
    // An abort stops the connection and reports the message; any other error is rethrown unchanged
    // to the caller of this hook.
    if(t instanceof AbortException)
    {
      SimulatorWindow.getServerOf(owner).stopAsync();

      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          SimulatorWindow.setUploading(owner, false);

          t.printStackTrace();
          Main.infoError.show(t.getMessage());
        }
      });
    }
    else
    {
      throw t;
    }
  }

  @Override
  public void onUploadSuccess(final Vector errors, final ProcessSystem model)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        SimulatorWindow.setUploading(owner, false);
        SimulatorWindow.setServerRevision(owner, SimulatorWindow.setCheckedRevision(owner, revision));
        SimulatorWindow.showErrorsOf(owner, errors);

        SimulatorWindow.getVerifierHolderOf(owner).replaceValue(model);
      }
    });
  }

  @Override
  public void onUploadSyntaxErrors(final Vector errors)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        SimulatorWindow.setUploading(owner, false);
        SimulatorWindow.showErrorsOf(owner, errors);

        Main.infoError.show("Syntax errors found. The simulator\n" + "and verifier have not been updated");
      }
    });
  }
}
