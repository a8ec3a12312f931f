package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TabChangeListener implements ChangeListener
{

  private final SimulatorWindow owner;

  public TabChangeListener(SimulatorWindow owner)
  {
    this.owner = owner;
  }

  public void stateChanged(ChangeEvent e)
  {
    int i = SimulatorWindow.getTabs(owner).getSelectedIndex();

    // Zoom-to-fit is enabled only on the editor tab.
    SimulatorWindow.getActionOf(owner, "zoomToFitAction").setEnabled(i == SimulatorWindow.getEditorTabIndex(owner));

    // Only a direct switch from editor to simulator prompts. The prompt is deferred so the tab
    // change completes before any dialog.
    if(i == SimulatorWindow.getSimulatorTabIndex(owner)
      && SimulatorWindow.getLastTabIndex(owner) == SimulatorWindow.getEditorTabIndex(owner))
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          owner.promptUpload();
        }
      });
    }

    SimulatorWindow.setLastTabIndex(owner, i);
  }
}
