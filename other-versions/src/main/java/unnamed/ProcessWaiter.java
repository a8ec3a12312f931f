/*
 * Thread that blocks until the verifier process of the stopper's owner exits, then wakes one
 * thread waiting on the shared lock. An interrupt ends the wait early, and the notify still runs.
 */
package unnamed;

class ProcessWaiter extends Thread
{

    public final void run()
    {
        try
        {
            VerifierClient.getProcessOf(ProcessStopper.getOwner(owner)).waitFor();
        }
        catch(InterruptedException e) { }
        synchronized(lock)
        {
            lock.notify();
        }
    }

    private final ProcessStopper owner;
    private final Object lock;

    ProcessWaiter(ProcessStopper processstopper, Object obj)
    {
        super();
        owner = processstopper;
        lock = obj;
    }
}
