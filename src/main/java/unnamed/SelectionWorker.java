/*
 * A background thread that fetches the enabled transitions of the simulator's current state
 * without blocking the Swing event thread. Simulator calls signal after it changes its current
 * state. The thread wakes, reads that state, queries the server connection while holding its lock,
 * and posts the result back to the event thread. There, Simulator.setTransitions and
 * scrollToCurrent apply the result only if the current state has not changed in the meantime.
 * Interrupting the thread while it waits ends the loop.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.EventQueue;
import java.util.Vector;

import javax.swing.SwingUtilities;

public final class SelectionWorker extends Thread
{

    public SelectionWorker(Simulator simulator, ServerConnection server)
    {
        this.simulator = simulator;
        pending = false;
        generator = server;
        // The thread starts at once but does nothing until the first signal, so the simulator may
        // still be under construction.
        start();
    }

    public final void run()
    {
        try
        {
            do
            {
                EntryRecord entryrecord;
                synchronized(this)
                {
                    // pending merges signals. If several arrive before the thread wakes, it makes
                    // one fetch, using whatever current state holds at that moment.
                    for(; !pending; wait());
                    pending = false;
                    entryrecord = Simulator.currentStateOf(simulator);
                }
                synchronized(generator)
                {
                    Vector vector;
                    try
                    {
                        if(generator.isConnected())
                        {
                            // When the connection is down, the signal is dropped and the
                            // transition list stays as the simulator last set it.
                            vector = generator.getTransitions((VerificationResult)Simulator.stateHolderOf(simulator).value, entryrecord);
                            SwingUtilities.invokeLater(new Runnable() {

                                public final void run()
                                {
                                    // The check compares identity. If the user moved to another
                                    // trace step while the fetch ran, the stale transitions are
                                    // discarded.
                                    if(Simulator.currentStateOf(simulator) == expected)
                                    {
                                        simulator.setTransitions(transitions);
                                        Simulator.scrollToCurrentOf(simulator);
                                    }
                                }

                                final EntryRecord expected;
                                final Vector transitions;

            
                            {
                                expected = entryrecord;
                                transitions = vector;
                            }
                            });
                        }
                    }
                    catch(Exception exception)
                    {
                        // A failed fetch aborts the whole connection and shows the error on the
                        // event thread. The loop then goes back to waiting.
                        Simulator.contextOf(simulator).abortConnection();
                        EventQueue.invokeLater(new Runnable() {

                            public final void run()
                            {
                                Main.infoError.showMessage(error.getMessage());
                            }

                            final Exception error;

                          
                            {
                                error = exception;
                            }
                        });
                    }
                }
            } while(true);
        }
        catch(InterruptedException ex) { }
    }

    public final synchronized void signal()
    {
        pending = true;
        notify();
    }

    private boolean pending;
    private ServerConnection generator;
    public final Simulator simulator;

}
