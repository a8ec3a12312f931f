package unnamed;

class NotifyRunnable
    implements Runnable
{

    public final void run()
    {
        synchronized(lock)
        {
            // Notifies before running the task, so the scheduler's sleep overlaps the task. lock
            // stays held until the task ends.
            synchronized(doneLock)
            {
                doneLock.notify();
            }
            PeriodicRunner.getTask(owner).run();
        }
    }

    private final PeriodicRunner owner;
    private final Object lock;
    private final Object doneLock;

    NotifyRunnable(PeriodicRunner periodicrunner, Object obj, Object obj1)
    {
        super();
        owner = periodicrunner;
        lock = obj;
        doneLock = obj1;
    }
}
