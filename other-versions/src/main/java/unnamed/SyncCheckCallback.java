/*
 * Syntax-check command that reports its outcome to the owning window: the result that also carries
 * a model sets the shared flag to true, the errors-only result sets it to false. Either way the
 * error list is passed to the window on the Swing event thread.
 */
package unnamed;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public final class SyncCheckCallback extends SyntaxCheckCommand
{
  private final AtomicBoolean upToDate;

  private final SimulatorWindow owner;

  public SyncCheckCallback(SimulatorWindow owner, CommandStack system, AtomicBoolean upToDate)
  {
    super(system);

    this.owner = owner;
    this.upToDate = upToDate;
  }

  private void refreshView(final Vector errors)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        SimulatorWindow.showErrorsOf(owner, errors);
      }
    });
  }

  @Override
  public void onResult(Vector errors, ProcessSystem model)
  {
    upToDate.set(true);

    refreshView(errors);
  }

  @Override
  public void onResult(Vector errors)
  {
    upToDate.set(false);

    refreshView(errors);
  }
}
