/*
 * Reacts to tab switches in the owner's tabbed pane: zoom-to-fit is enabled only on the system
 * editor tab, and moving from the editor to the simulator queues the owner's upload confirmation
 * on the event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TabChangeListener implements ChangeListener
{

  private final MainFrame owner;

  public TabChangeListener(MainFrame owner)
  {
    this.owner = owner;
  }

  public void stateChanged(ChangeEvent e)
  {
    int i = MainFrame.getTabbedPane(owner).getSelectedIndex();

    MainFrame.getAction(owner, "zoomToFitAction").setEnabled(i == MainFrame.getSystemEditorTabIndex(owner));

    if(i == MainFrame.getSimulatorTabIndex(owner)
      && MainFrame.getSelectedTabIndex(owner) == MainFrame.getSystemEditorTabIndex(owner))
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          owner.confirmUpload();
        }
      });
    }

    // Stored after the comparison above, so during the next change this index names the tab being
    // left.
    MainFrame.setSelectedTabIndex(owner, i);
  }
}
