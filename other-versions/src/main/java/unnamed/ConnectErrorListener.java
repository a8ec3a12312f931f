/*
 * Error listener used while a connection is being started: it closes the owner's connection, then
 * on the Swing event thread prints the stack trace, shows a could-not-connect message and logs the
 * error text to the verifier panel.
 */
package unnamed;

import com.talvitec.gui.Main;

import javax.swing.SwingUtilities;

public final class ConnectErrorListener implements ErrorListener
{

  private final SimulatorWindow owner;

  public ConnectErrorListener(SimulatorWindow owner)
  {
    this.owner = owner;
  }

  public void onError(final Throwable t)
  {
    SimulatorWindow.getServerOf(owner).close();

    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        t.printStackTrace();

        Main.infoError.show("Could not connect to server");
        SimulatorWindow.getVerifierPanelOf(owner).log(t.getMessage());
      }
    });
  }
}
