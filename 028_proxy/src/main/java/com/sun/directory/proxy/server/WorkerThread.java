package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.WorkerThreadStatCollector;
import com.sun.directory.proxy.util.DistributionThread;
import com.sun.directory.proxy.util.ErrorId;

/**
    This is used inside the DistributionServer.  Each instance removes messages from the
    work queue and processes them.
 */
public class WorkerThread extends DistributionThread {

    WorkerThreadStatCollector statCollector;

    /** Number of exception caught. */
    public  int  exceptionsCaught; 

    /** Number of operation processed. */
    public  int  operationsProcessed; 

    /** Opearation currently being processed by this thread. */
    ClientOperation currentOp = null;

    /** 
     * This is true when this thread is actually working on a client request. 
     */
    private boolean working = false;


    /**
        Creates a new WorkerThread object.  Initialization is done in initializeThread.
        @param  distributionServer  The distributionServer object associated with this system.
     */
    public WorkerThread(DistributionServer distributionServer)
    {
    }

    /**
     * Initialize the object with references to required classes and setup some interval objects.
     *
     * @param distributionServer  The distributionServer required for initialization.
     * @param threadName  The user-defined name for this thread.
     * @param threadType  The user-defined type for this thread.
     * @param  defaultByteBufferSize   The size (which will be allocated as a single byte array) of
     *                                 the default byte buffer available to this thread.
     *                                 <BR><I>
     *                                  (Note:  If variable size buffers are used, then this parameter
     *                                  should specify a lower bound of the minimum size needed.  This
     *                                  value may be set to less than zero if no default buffer is
     *                                  needed.  If this thread will only ever need a dynamically-
     *                                  sized byte buffer, then it may be set to zero.
     *                                 </I>
     *                                 <BR>
     * @param  defaultStringBufferSize   The size of the default string buffer available to this
     *                                   thread.  Its value may be set to less than zero if no
     *                                   default buffer is needed. If this thread will only ever
     *                                   need a dynamically-sized string buffer, then it may be
     *                                   set to zero.
     */
    @Override
    public void initializeThread(DistributionServer distributionServer,
                                 String  threadName,
                                 String  threadType,
                                 int     defaultByteBufferSize,
                                 int     defaultStringBufferSize) 
    {
        // Superclass initialization runs first. The stat collector is created afterwards for this
        // thread.
        super.initializeThread(distributionServer, threadName, threadType,
                               defaultByteBufferSize, defaultStringBufferSize);

        // Initialize the stats collector.
        statCollector =  new WorkerThreadStatCollector(distributionServer, this);
    }

    /** Main Worker Thread loop */
    @Override
    public void runThread() 
    {
        ClientOperation operation;
        boolean         opCompleted = false;

        // Enter a loop, continuously pulling operations from the queue and processing them.  Continue
        // looping until the server should shut down.
        while (! distributionServer.shutdownRequested())
        {
            // working is false while the thread is blocked on the queue; dump and isWorking report
            // this flag.
            working = false;

            // Get the next operation from the queue.  It will block until we get one.
            operation = distributionServer.getEnqueuedRequest();
            working = true;
            currentOp = operation;

            // A null operation means the queue has shut down, so the thread ends.
            if (operation == null) {
                Log.debug(Category.SHUTDOWN, 
                                          "Stopping worker thread " + getThreadName());
                return;
            }
            else
            {
                // See if we should log the operation.
                if (Category.OPERATION.logsAtInfo())
                {
                    String  logSt;
                    try
                    {
                        // toString runs only when operation logging is enabled. If it throws, the
                        // request is rejected as a decoding error and the loop moves on to the
                        // next operation.
                        logSt = operation.toString();
                    }
                    catch (Exception e)
                    {
                        operation.clientConnection.rejectRequest(operation, 
                            "Decoding error.");
                        currentOp = null;
                        continue;
                    }

                    // Log the operation message.
                    Log.info (Category.OPERATION, logSt);
                }

                // If this is not a bind operation and the client connection has not been
                // authenticated, then reject this request unless all unauthenticated
                // operations are allowed.
                if ((! (operation instanceof BindOperation)) &&
                    (! operation.clientConnection.bound()) &&
                    (! distributionServer.
                     isAnonymousUnauthenticatedOperationsAllowed()))
                {
                    // Every operation except a bind is rejected on an unbound connection, unless
                    // the server allows unauthenticated operations.
                    operation.clientConnection.rejectUnauthenticatedRequest(
                            operation);
                    currentOp = null;
                    continue;
                }

                try
                {
                    // Process the client operation.
                    operationsProcessed++;
                    opCompleted = operation.processOperation();
                    // Cleared once processing returns, so currentOp names only an operation still
                    // being processed.
                    currentOp = null;


                    // Update the PSearch thread count.
                    if (operation.containsPSearchControl()) {
                        // The persistent search slot is released only after processing returns
                        // normally.
                        distributionServer.decNumPSearchThread();
                    }
                }
                catch (Exception e)
                {
                    currentOp = null;
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                    exceptionsCaught++;
                    // The exception is counted and logged, and the loop continues with the next
                    // operation.
                    Log.info(Category.PROCESSING,
                                              "Uncaught exception while processing " +
                                              "client operation " + operation.toString() + ":  " +
                                              e);
                }
                catch (OutOfMemoryError oome)
                {
                    onFatalException(oome);
                    currentOp = null;
                }
                finally
                {
                    // Release all the memory used during the operation.
                    if (opCompleted && operation != null) {
                        // The context and the pending entry are released only when
                        // processOperation reported completion.
                        operation.releaseContext();
                        operation.clientConnection.removePendingOperation(operation);
                    }
                }
            }

        }
    }

    /**
     * Notify that a fatal exception has been thrown. 
     *
     * @param e  the Throwable that cause the problem.
     */
    @Override
    public void onFatalException(Throwable e) 
    {
        exceptionsCaught++; 
        // Order matters: the client first gets the error response, then the operation is
        // abandoned, then its context and pending entry are released.
        Log.error(Category.EXCEPTION, ErrorId.UNDEFINED, "Fatal uncaughtException in " + getName() + ". Abandon current operation.");
        if (currentOp != null) {
            // Send result with fatal error.
            LDAPMessage responseMessage = 
                currentOp.createResponseMessage(1, "Server Error ");

            currentOp.clientConnection.sendMessage(responseMessage);

            currentOp.abandon(-1, "Server Error");

            // Release all the memory used during the operation.
            currentOp.releaseContext();
            currentOp.clientConnection.removePendingOperation(currentOp);
        }
    }

    public void dump() {
        // The status text follows the working flag set in runThread.
        String workerStatus = working ? "working..." : "waiting new operation";
        Log.info(Category.DUMP, toString() + " is " + workerStatus);
    }

    public boolean isWorking() {
        return working;
    }

}
