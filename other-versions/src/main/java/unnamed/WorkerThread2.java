/*
 * Thread whose body runs the batch runner's batch through a static method, off the calling thread.
 */
package unnamed;

class WorkerThread2 extends Thread
{

    public final void run()
    {
        BatchQueryRunner.runBatch(runner);
    }

    private final BatchQueryRunner runner;

    WorkerThread2(BatchQueryRunner batchqueryrunner)
    {
        super();
        runner = batchqueryrunner;
    }
}
