package unnamed;

/** WorkerThread is the thread which runs
 * VerifierClient.processQueueOf for its owner. */

class WorkerThread extends Thread 
{
    private final VerifierClient owner;

    WorkerThread(VerifierClient owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        // The thread ends when processQueueOf returns.
        VerifierClient.processQueueOf(owner);
    }
}
