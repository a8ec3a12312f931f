/*
 * Scheduler thread that posts a NotifyRunnable to the Swing event thread, waits until it starts,
 * sleeps for the interval and repeats. start creates the thread once. stop clears thr, which the
 * loop checks before each post, and interrupts any sleep or wait, which ends the loop.
 */
package unnamed;

import javax.swing.SwingUtilities;

/**
 * タスクを AWT イベントスレッド上で一定間隔ごとに繰り返し実行する。
 * 間隔は前回の実行が終わってから数える。
 */
public class PeriodicRunner implements Runnable
{

    public PeriodicRunner(Runnable runnable, int i)
    {
        super();
        task = runnable;
        delay = i;
    }

    public final void start()
    {
        // A second start does nothing until stop has cleared thr.
        if(thr == null)
        {
            thr = new Thread(this);
            thr.start();
        }
    }

    public final void stop()
    {
        Thread t = thr;
        thr = null;
        t.interrupt();
    }

    public final void setInterval(int milliseconds)
    {
        delay = milliseconds;
    }

    /**
     * タスクをイベントスレッドに投入し、実行が始まるまで待ってから間隔だけ眠る。
     * 前回のタスクが終わるまで次の投入は lockObj で待たされる。
     */
    public final void run()
    {
        Object lockObj = new Object();
        Object doneObj = new Object();
        NotifyRunnable wrapper = new NotifyRunnable(this, lockObj, doneObj);
        try
        {
            do
            {
                synchronized(doneObj)
                {
                    synchronized(lockObj)
                    {
                        // A cleared thr ends the loop here, before another task is posted.
                        if(thr == null)
                            break;
                        SwingUtilities.invokeLater(wrapper);
                    }
                    // Waiting releases doneObj, which lets the posted wrapper take it and notify.
                    // Holding doneObj since before the post keeps the notify from arriving before
                    // this wait.
                    doneObj.wait();
                }
                // The sleep can overlap the running task. The next post waits for lockObj, which
                // the task holds until it returns.
                Thread.sleep(delay);
            } while(true);
        }
        catch(InterruptedException ie) { }
    }

    static final Runnable getTask(PeriodicRunner runner)
    {
        return runner.task;
    }

    private Thread thr;
    private Runnable task;
    private int delay;
}
