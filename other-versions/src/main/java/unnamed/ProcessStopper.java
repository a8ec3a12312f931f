/*
 * Shuts down a verifier client's connection. It sets the exit code to -1 and closes and clears the
 * socket. If a process exists, it starts a ProcessWaiter, waits up to two seconds on a shared
 * lock, then destroys and clears the process. Errors are passed to the owner's error handler, and
 * a disconnect is reported afterwards either way.
 */
package unnamed;

import java.io.IOException;

class ProcessStopper implements Runnable
{
    private final VerifierClient owner;

    ProcessStopper(VerifierClient verifierclient)
    {
        owner = verifierclient;
    }

    public final void run()
    {
        try
        {
            VerifierClient.setExitCodeOf(owner, -1);
            if(VerifierClient.getSocketOf(owner) != null)
            {
                try
                {
                    VerifierClient.getSocketOf(owner).close();
                }
                catch(IOException ioexception) { }
                VerifierClient.setSocketOf(owner, null);
            }
            if(VerifierClient.getProcessOf(owner) != null)
            {
                Object obj = new Object();
                // The waiter receives the lock object; wait(2000) returns on a notify on that
                // object or after two seconds, and the process is destroyed in both cases.
                synchronized(obj)
                {
                    (new ProcessWaiter(this, obj)).start();
                    try
                    {
                        obj.wait(2000L);
                    }
                    catch(InterruptedException interruptedexception) { }
                    VerifierClient.getProcessOf(owner).destroy();
                    VerifierClient.setProcessOf(owner, null);
                }
            }
        }
        catch(Throwable throwable)
        {
            owner.fireError(throwable);
        }
        owner.fireDisconnected();
    }

    /**
     * Static accessor that gives other classes in the package the owning client.
     */
    static final VerifierClient getOwner(ProcessStopper processstopper)
    {
        return processstopper.owner;
    }
}
