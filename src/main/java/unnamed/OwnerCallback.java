/*
 * A server task that fetches the initial state of the simulator's current system on the server
 * connection, then hands it to a RootUpdateTask queued on the Swing event thread.
 */
package unnamed;

import java.io.IOException;

import javax.swing.SwingUtilities;

public final class OwnerCallback extends ServerTask
{

    public OwnerCallback(Simulator simulator)
    {
        this.simulator = simulator;
    }

    @Override
    public final void execute(ServerConnection server)
        throws ServerException, IOException
    {
        EntryRecord entryrecord = server.getInitialState(Simulator.systemOf(simulator));
        SwingUtilities.invokeLater(new RootUpdateTask(this, entryrecord));
    }

    public final Simulator simulator;
}
