/*
 * Runs a list of query strings through a verifier client one at a time, on a WorkerThread that
 * start launches. The volatile worker field is the shared stop signal: stop and onError clear it,
 * and the loop in runQueries checks it before each query. stop then blocks on this object's
 * monitor until runQueries sets finished.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class BatchQueryRunner implements ErrorListener{ 
  private TemplateSet templates;
  private VerifierClient client;
  private Vector queries;
  private int limit;
  private volatile Thread worker = null;
  private volatile boolean finished = false;
  private TraceListener listener;
  
  public BatchQueryRunner(TemplateSet aModel, VerifierClient aClient, 
	      Vector someQueries, int aLimit, TraceListener aListener) {
    templates = aModel;
    client = aClient;
    queries = someQueries;
    limit = aLimit;
    listener = aListener;
  }
  public final void start() {
    if(worker == null) {
      finished = false;
      worker = new WorkerThread(this);
      worker.start();
    }
  }
  public final synchronized void stop() {
    if(worker != null) { 
      worker = null;      
      client.shutdown();
      boolean interrupted = false;
      // Loops because wait can return before finished is set; an interrupt is recorded and
      // restored afterwards instead of ending the wait.
      while(!finished) {
        try {
          wait(); 
        } catch(InterruptedException e) {
          interrupted = true;
        }       
      }
      if(interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
  public final void onError(Throwable anException) {
    worker = null;
  }
  private final void runQueries() {
    client.waitForIdle();
    client.addErrorListener(this);
    int i=0;
    try {
      while((i < queries.size()) && (worker != null)) {
        final int index = i;
        String aQuery = (String)queries.elementAt(i);
        SwingUtilities.invokeLater(new RunnableIndexUpdate(this, index));
        client.queueRequest(new DelayedCompletion(this, templates, aQuery, index));
        // Waiting for idle after queuing keeps only one query in the client at a time.
        client.waitForIdle();
        i++;
      }
    } finally {
      // The cleanup runs on a normal end, after stop or onError, and when a query throws, so
      // stop's wait can end.
      worker = null;
        client.removeErrorListener(this);
        SwingUtilities.invokeLater(new DeferredUpdateTask(this));        
        synchronized(this) {
          finished = true;
          notify();
        }
      }
    }      


      static final TraceListener getListenerOf(BatchQueryRunner arg1) { return arg1.listener;}

      static final int getLimitOf(BatchQueryRunner arg1) { return arg1.limit;}

      static final void runQueriesOf(BatchQueryRunner arg1) { arg1.runQueries();}
    }
