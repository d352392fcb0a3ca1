package com.garravan.keplast.odc.operations;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.panels.ILongRunningOperation;
import com.garravan.keplast.odc.utils.Barrier;
import com.garravan.keplast.odc.utils.Queue;

import espial.util.FromAWT;
import espial.util.Runnable2;

/**
 * Allows the execution of long running operations (like PLC communication) asynchronously without
 * blocking the Swing Event Dispatching Thread (which would make the GUI unresponsive).<br>
 * The long running operation gets a chance to prepare the execution on the Swing Event Thread
 * before its <code>run</code> method is executed on a separate worker thread (<code>begin</code>).
 * The operation should not use any GUI objects during <code>run</code>.<br>
 * After that the operation has a chance to hand over the communicated data to the GUI
 * (<code>end</code>).<br>
 * All on-going operations are processed sequentially.
 */
public class LongOperationsRunner implements Runnable 
{
    private final String name;

    private final Queue pendingOperations;

    private boolean workerThreadRunning;

    /**
     * creates a new LongOperationsRunner. The worker threads will be named
     * with the given <code>name</code> (useful for debugging). 
     * 
     * @param name the name of the worker threads.
     * 
     * @throws IllegalArgumentException if name is null.
     */
    public LongOperationsRunner(String name)
    {
        this.name = name;
        if(name == null)
            throw new IllegalArgumentException("name must not be null!");
        this.pendingOperations = new Queue();
    }

    /**
     * Called by Swing Event Thread. The first <code>operation</code> starts a worker thread
     * for itself and the following operations. The user gives the capability to make several
     * PLC-data requests without blocking the Swing-Event-Thread.
     */
    public void enqueue(ILongRunningOperation operation)
    {
        // The same lock guards the queue and workerThreadRunning, so an operation added while the
        // worker is draining is either dequeued by it or starts a new worker.
        synchronized(this.pendingOperations)
        {
            this.pendingOperations.enqueue(operation);
            if(!this.workerThreadRunning)
                startWorkerThread();
        }
    }

    private void startWorkerThread()
    {
        // Set before start, under the lock, so at most one worker runs and operations stay
        // sequential.
        this.workerThreadRunning = true;
        Thread t = new Thread(this, this.name);
        t.start();
    }

    /**
     * runs all pending operations (will run on separate <b>worker thread</b>). 
     */
    public void run()
    {
        // One two-party barrier per worker, reused for begin and end: the worker and the
        // event-thread runnable each call waitFor.
        Barrier barrier = new Barrier(2);
        while(true)
        {
            final ILongRunningOperation operation = dequeue();
            if(operation == null)
                break;

            // Order matters: run starts only after begin has finished on the event thread, and end
            // only after run; a throwing step is logged and the next one still runs.
            executeBegin(operation, barrier);
            executeRun(operation);
            executeEnd(operation, barrier);
        }
    }

    private ILongRunningOperation dequeue()
    {
        synchronized(this.pendingOperations)
        {
            if(this.pendingOperations.isEmpty())
            {
                // Cleared under the same lock as the emptiness check; the next enqueue then starts
                // a fresh worker thread.
                this.workerThreadRunning = false;
                return null;
            }
            else
                return (ILongRunningOperation) this.pendingOperations.dequeue();
        }
    }

    private void executeBegin(final ILongRunningOperation operation, final Barrier barrier)
    {
        //operation and barrier are final because they are used
        //inside the closure.
        final Runnable2 doBegin = new Runnable2() {
            public void run(Object arg0)
            {
                try
                {
                    ((ILongRunningOperation) arg0).begin();
                }
                catch(Throwable t)
                {
                    LOG.error("Uncaught exception during long running operation " + operation, t);
                }
                finally
                {
                    // In finally so the waiting worker is released even when begin throws.
                    barrier.waitFor();
                }
            }
        };
        
        invokeAndWait(doBegin, operation, barrier);
    }

    private void executeRun(final ILongRunningOperation operation)
    {
        try
        {
            // Runs on the worker thread; exceptions are logged so the queue keeps draining.
            operation.run();
        }
        catch(Throwable t)
        {
            LOG.error("Uncaught exception during long running operation " + operation, t);
        }
    }

    private void executeEnd(final ILongRunningOperation operation, final Barrier barrier)
    {
        
        //operation and barrier are final because they are used
        //inside the closure.
        final Runnable2 doEnd = new Runnable2() {
            public void run(Object arg0)
            {
                try
                {
                    ((ILongRunningOperation) arg0).end();
                }
                catch(Throwable t)
                {
                    LOG.error("Uncaught exception during long running operation " + operation, t);
                }
                finally
                {
                    // As in begin: releases the worker even when end throws.
                    barrier.waitFor();
                }
            }
        };
        
        invokeAndWait(doEnd, operation, barrier);
    }

    private void invokeAndWait(final Runnable2 runnable, final ILongRunningOperation operation,
            final Barrier barrier)
    {
        try
        {
            FromAWT.runLater(runnable, operation);
        }
        catch(Throwable t)
        {
            LOG.error("Uncaught exception during long running operation " + operation, t);
        }
        barrier.waitFor(); //wait until the runnable has passed the barrier on the event thread
    }
    
	/**
	 * the Logger.
	 */
	protected static Category LOG = Category.getInstance(LongOperationsRunner.class.getName());
}
