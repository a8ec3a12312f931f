/*
 * Waits for the process found from stopper.outer to end, then wakes one thread waiting on lock. An
 * interrupt ends the wait early without error.
 */
package unnamed;

public final class NotifyThread extends Thread {

    public final Object lock;

    public final Stopper stopper;

    public NotifyThread(Stopper stopper, Object lock) {
        this.stopper = stopper;
        this.lock = lock;
        super();
    }

    @Override
    public final void run() {
        try {
            Connection.getProcess(stopper.outer).waitFor();
        } catch (InterruptedException interruptedexception) {
        }
        synchronized (lock) {
            lock.notify();
        }
    }
}
