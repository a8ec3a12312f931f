/*
 * Runs on the event thread for PeriodicRunner. While holding the run lock, it wakes the scheduler
 * waiting on the done lock and then runs the task.
 */
package unnamed;

class NotifyRunnable
    implements Runnable
{

    public final void run()
    {
        synchronized(lock)
        {
            synchronized(doneLock)
            {
                // doneLock can only be taken once the scheduler has entered its wait, so this
                // notify cannot be lost.
                doneLock.notify();
            }
            // The task runs while lock is still held, so the scheduler cannot post the next run
            // until this one returns.
            PeriodicRunner.getTask(owner).run();
        }
    }

    private final PeriodicRunner owner;
    private final Object lock;
    private final Object doneLock;

    NotifyRunnable(PeriodicRunner owner, Object lock, Object doneLock)
    {
        super();
        this.owner = owner;
        this.lock = lock;
        this.doneLock = doneLock;
    }
}
