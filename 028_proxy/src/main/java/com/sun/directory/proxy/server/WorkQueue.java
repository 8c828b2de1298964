package com.sun.directory.proxy.server;

import com.sun.directory.proxy.extensions.LDAPConnectionHandler;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.WorkQueueStatCollector;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This is the DPS work queue that's maintained in between the LDAPConnectionHandler and WorkerThread
 * instances.  Client operations are enqueued here and picked up for work by the WorkerThread
 * instances.
 *
 * This class has the responsibility of keeping track of the work queue and providing the appropriate
 * synchronization to prevent threads from putting in new normal priority requests while the queue
 * is full or the WorkerThread objects from trying to remove items from the queue while it is empty.
 * It also allows queued operations to be abandoned, and releases the queued operations on shutdown.
 */

public class WorkQueue implements ShutdownListener {

    /**
    This variable is set to true if the service should be shut down.
    */
    boolean shutdownRequested;

    /** The DistributionServer object assocaited with this system. */
    DistributionServer distributionServer;

    /**
     * The priority message queue. This is where only high priority operators are placed on the queue.
     */
    LinkedList highPriorityQueue;

    /**
     * The normal priority message queue. This is where most operators are placed on the queue.
     */
    LinkedList normalPriorityQueue;


    /**
     * This is used as a monitor/mutex to synchronize access to the HighPriority and Normal 
     * priority queue.
     */
    Object queueMutex;


    /**
     * This is used as a monitor/mutex to synchronize access to the PSearch thraed count.
     */
    Object   numThreadMutex;

    /**
     * Number of outstanding PSearch threads.
     */
    int      numPSearchThread;

    /**
     * This variable is set to true if the work queue has been suspended because the 
     * operation backlog high water mark has been exceeded.
     */
    boolean suspended;

    /** A Queue statistic collector for all the queues. */
    WorkQueueStatCollector statCollector;

    /**
        Creates a new WorkQueue object.  Appropriate initialization will be performed and the
        service will be ready to accept requests once this method completes.
        @param distributionServer The distributionServer object associated with this system.
     */
    public WorkQueue(DistributionServer distributionServer)
    {
        // Initialize the DistributionServer reference.
        this.distributionServer = distributionServer;

        // Initialize the shutdown flag to "false".
        shutdownRequested = false;

        // Initialize the message queue to an empty linked list.
        highPriorityQueue = new LinkedList();
        normalPriorityQueue = new LinkedList();

        // Initialize the queue mutex.
        queueMutex = new Object();

        // Initialize the pSearch thread count synchronization object.
        numThreadMutex = new Object();

        // Register as a shutdown listener.
        distributionServer.registerShutdownListener(this);

        // Initialize the queue state.
        suspended = false;   // queue not suspended

        // Initialize the PSearch thread count.
        numPSearchThread = 0;

        // Initialization the stats.
        statCollector =  new  WorkQueueStatCollector(distributionServer);
    }

    /**
     * Adds Normal Priority operation to the work queue, waiting while the queue is above its
     * high water mark.  If a WorkerThread is waiting for an operation, it will be notified
     * that one is available.
     *
     * @param clientOperation the ClientOperation object to add to the queue.
     */
    public void addOperation(ClientOperation clientOperation)
    {
        // If shutdown is requested, the loop exits and the method returns without queuing the
        // operation.
        while (! shutdownRequested)
        {
            synchronized (queueMutex)
            {
                // The test is strictly greater. With a high water mark of 100, adds go through
                // while the queue holds up to 100, so it can reach 101 entries before producers
                // block.
                if (normalPriorityQueue.size () >
                    distributionServer.getOperationBacklogHighWaterMark())
                {
                    // getOperation reads suspended to decide when to wake blocked producers.
                    suspended = true;
                    statCollector.updateQueueState (suspended);

                    // A connection handler thread tends its idle connections before it blocks.
                    // wait releases queueMutex, and the outer loop rechecks the size after any
                    // wake-up or interrupt.
                    try
                    {
                        // If this is a Connectionhandler thread then manage the idle Connection.
                        if (Thread.currentThread() instanceof LDAPConnectionHandler) {
                            ((LDAPConnectionHandler)Thread.currentThread()).manageIdleConnections();
                        }
                        // The queue is currently suspended.  Wait until it is resumed.
                        queueMutex.wait ();
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
                else
                {
                    // The queue is resumed.
                    suspended = false;
                    statCollector.updateQueueState (suspended);

                    // Add to the low priority list.
                    normalPriorityQueue.add(clientOperation);
                    statCollector.numNormalPriorityPuts++;

                    // Update the stats.
                    statCollector.curNormalPriorityWorkQueueSize = normalPriorityQueue.size();
                    statCollector.maxNormalPriorityBacklog = Math.max
                        (statCollector.maxNormalPriorityBacklog, normalPriorityQueue.size ());
                    // Wakes one thread waiting on queueMutex, such as a worker blocked in
                    // getOperation.
                    queueMutex.notify();
                    return;
                }
            }  // End of synchronized (queueMutex)
        }
    }

    /**
        Adds an operation to the high priority queue.  Unlike the normal priority queue, this
        queue is not throttled.
        @param clientOperation - the ClientOperation to add to the queue.
    */
    public void addHighPriority(ClientOperation clientOperation)
    {
        // No size check and no wait, so high priority adds never block, even while normal adds are
        // suspended.
        synchronized (queueMutex)
        {
            // Adds the input element at the end of the list.
            highPriorityQueue.add(clientOperation);
            ++statCollector.numHighPriorityPuts;

            // Update the stats.
            statCollector.curHighPriorityWorkQueueSize = highPriorityQueue.size();
            statCollector.maxHighPriorityBacklog = Math.max
                (statCollector.maxHighPriorityBacklog, 
                 highPriorityQueue.size());
            queueMutex.notify();
       }
    }

    /**
        Retrieves the next operation from the queue, blocking if there is none.
        High priority requests always take precedence over normal priority requests.  If the
        connection of the first operation in a queue has a bind in progress, the first
        operation of that queue whose connection has no bind in progress is taken instead.
        @return The next operation from the queue, or null if the server is shutting down.
    */
    public ClientOperation getOperation ()
    {
        // Loops until an operation is returned; once shutdown is flagged, null is returned.
        while (! shutdownRequested)
        {
            synchronized (queueMutex)
            {
                // Check whether priority queue has any element or not. If it has
                // give the precedence to it.
                if (highPriorityQueue.size () > 0) {
                    // The head is removed and put back so it can be inspected. The first it.next()
                    // below skips it, since it is already known to wait for a bind.
                    ClientOperation targetClientOp =
                        (ClientOperation)highPriorityQueue.removeFirst();
                    // If its connection has a bind in progress, look further down the queue.
                    if (targetClientOp.clientConnection.bindInProgress())
                    {
                        // Put this op back onto the queue.
                        highPriorityQueue.addFirst(targetClientOp);  
                        boolean    found  = false;
                        Iterator   it     = highPriorityQueue.iterator();
                        ClientOperation nextClientOp = null;
                        it.next();

                        // We are starting from a element that we already know has a locked con.
                        while (!found && it.hasNext())
                        {
                            nextClientOp = (ClientOperation) it.next();
                            // If the connection is locked then continue to look.
                            if (!nextClientOp.clientConnection.bindInProgress()) {
                                found = true;
                            }
                        }
                        // If none was found, just take the first one.
                        if (!found) {
                            // When every high priority operation waits for a bind, the head is
                            // still returned. The normal queue waits instead in that case.
                            return (ClientOperation) highPriorityQueue.removeFirst();
                        }
                        statCollector.numHighPriorityGets++;
                        statCollector.curHighPriorityWorkQueueSize = highPriorityQueue.size();
                        // Removes nextClientOp, the element the iterator returned last.
                        it.remove ();
                        return nextClientOp;

                    } else {
                        // This connection is unlocked, so we know that we can try to process
                        // the request on it.
                        statCollector.numHighPriorityGets++;
                        return(targetClientOp);
                    }
                }

                // Reached only when the high priority queue is empty.
                if (normalPriorityQueue.size () > 0) { 
                    ClientOperation targetClientOp = (ClientOperation)normalPriorityQueue.removeFirst();
                    // If its connection has a bind in progress, look further down the queue.
                    if (targetClientOp.clientConnection.bindInProgress())
                    {
                        // Put this op back onto the queue.
                        normalPriorityQueue.addFirst(targetClientOp);  
                        boolean    found  = false;
                        Iterator   it     = normalPriorityQueue.iterator();
                        ClientOperation nextClientOp = null;
                        it.next();

                        // We are starting from a element that we already know has a locked con.
                        while (!found && it.hasNext())
                        {
                            nextClientOp = (ClientOperation) it.next();
                            // If the connection is locked then continue to look.
                            if (!nextClientOp.clientConnection.bindInProgress()) {
                                found = true;
                            }
                        }
                        // If nothing is found, the head is already back in place and control falls
                        // through to the wait below.
                        if (found) {
                            statCollector.numNormalPriorityGets++;
                            statCollector.curNormalPriorityWorkQueueSize = normalPriorityQueue.size();
                            it.remove ();
                            // Resume suspended producers once the backlog is low enough.
                            if (suspended && normalPriorityQueue.size () <=
                                distributionServer.getOperationBacklogLowWaterMark()) {
                                // Producers blocked in addOperation wake only once the size has
                                // dropped to the low water mark. For example, with marks 100 and
                                // 50, producers block at 101 entries and are resumed at 50.
                                queueMutex.notify ();
                            }

                            return nextClientOp;
                        }
                        // Every queued operation waits for a bind, so wait for notification.
                    } else {
                        // This connection is unlocked, so we know that we can try to process
                        // the request on it.
                        statCollector.numNormalPriorityGets++;
                        statCollector.curNormalPriorityWorkQueueSize = normalPriorityQueue.size();
                        // Resume suspended producers once the backlog is low enough.
                        if (suspended && normalPriorityQueue.size () <=
                            distributionServer.getOperationBacklogLowWaterMark()) {
                            queueMutex.notify ();
                        }
                        return(targetClientOp);
                    }
                }

                // We don't have anything to work on, so wait for notification again.
                try
                {
                    // Woken by notify from an add, by the low water mark notify, or by notifyAll
                    // on shutdown.
                    queueMutex.wait ();
                }
                catch (InterruptedException ie)
                {
                    // Just continue back through the loop and try again.
                }
            }
        }
        // If we've gotten here, then the server has been requested to shut down.
        return null;
    }

    /**
       Performs any processing necessary to indicate that the specified client operation should be
       abandoned.  Note that this will not alter any additional metadata that may have been
       associated with the operation and maintained outside the quesue (e.g. the context and
       result messages stored with the client operation).  It will only deal with the queue itself.
       @param  clientOperation  The client operation that should be removed from the queue and abandoned.
       @return  <CODE>true</CODE> if the client operation was found on the queue and abandoned, or
                <CODE>false</CODE> if not.
     */
    public boolean abandonOperation(ClientOperation clientOperation)
    {
        // Update the number of abandon requests received.
        statCollector.numAbandonRequests++;

        // The high priority queue is searched first, and only the first equal operation is
        // removed. The connection's pending operations are left unchanged here.
        synchronized (queueMutex)
        {
            // Try to find the op in the high priority queue by starting at the
            // beginning of the list and iterating sequentially until we get
            // to the end, or until we find it.
            Iterator it = highPriorityQueue.iterator();
            while (it.hasNext())
            {
                if (clientOperation.equals(it.next())) {
                    statCollector.numAbandonSuccesses++;
                    it.remove();
                    return(true);
                }
            }
            // Not Found in the High priority queue so look into Normal one.
            it = normalPriorityQueue.iterator();
            while (it.hasNext())
            {
                if (clientOperation.equals(it.next())) {
                    statCollector.numAbandonSuccesses++;
                    it.remove();
                    return(true);
                }
            }
        }

        // If we've gotten to this point, then there was no match found on any queue.
        return(false);
    }


    /**
        Performs any processing that may be required to ensure that the server shuts down in an
        orderly manner.
        <BR><BR>
        This implementation removes the queued operations from their connections and causes any
        worker threads waiting for requests off the queue to shut down.
    */
    public void handleServerShutdown()
    {
        // Set the flag indicating that the server has been shut down.
        shutdownRequested = true;

        // The flag is set before the lock is taken, so any thread woken by notifyAll below leaves
        // its loop.
        synchronized (queueMutex)
        {
            // Remove any message that might be in the high priority queue and notify the
            // connection handler that the operation won't be processed.
            Iterator iterator = highPriorityQueue.iterator();
            while (iterator.hasNext())
            {
                ClientOperation clientOperation = (ClientOperation) iterator.next();
                // Each dropped operation is also taken off its connection's pending list.
                clientOperation.clientConnection.removePendingOperation(clientOperation);
                iterator.remove ();
            }
            // Remove any message that might be in the normal priority queue and notify the
            // connection handler that the operation won't be processed.
            iterator = normalPriorityQueue.iterator();
            while (iterator.hasNext())
            {
                ClientOperation clientOperation = (ClientOperation) iterator.next();
                clientOperation.clientConnection.removePendingOperation(clientOperation);
                iterator.remove ();
            }
            // notifyAll rather than notify, so every blocked producer and worker wakes up and sees
            // the shutdown flag.
            queueMutex.notifyAll();
        }
    }

    /**
        Retrieves a user-friendly name that should be used in log messages to identify the
        shutdown listener that is being processed.
        @return  A user-friendly name that should be used in log messages to identify the shutdown
                 listener that is being processed.
    */
    public String getShutdownListenerName()
    {
        return "Work Queue";
    }

    /**
     * Increase the number of PSearch worker thread.
     *
     * @return <code>true</code> if successful or <code>false</code> if
     *         the number of PSearch worker thread is equals to the maximum number of PSearch thread.
     */
    public boolean incNumPSearchThread() {
        boolean res;

        synchronized (numThreadMutex) {
            // The cap is distributionServer.maxNumPSearchWorkerThreads. At the cap the count is
            // left unchanged and false is returned.
            if (numPSearchThread < distributionServer.maxNumPSearchWorkerThreads) {
                numPSearchThread++;
                res = true;
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * Decrease the number of PSearch worker thread. DO THIS ONLY IF THE
     * LAST CALL TO incNumPSearchThread() returned true.
     */
    public void decNumPSearchThread() {
        synchronized (numThreadMutex) {
            numPSearchThread--;
        } 
    }

    /** Log the stats of the object to the dump category. */
    public void dump () 
    {
        Log.info (Category.DUMP, "WorkQueue Norm inQ        = " +statCollector.curNormalPriorityWorkQueueSize); 
        Log.info (Category.DUMP, "WorkQueue Norm peak       = " +statCollector.maxNormalPriorityBacklog); 
        Log.info (Category.DUMP, "WorkQueue Norm totalIn    = " +statCollector.numNormalPriorityPuts); 
        Log.info (Category.DUMP, "WorkQueue Norm totalOut   = " +statCollector.numNormalPriorityGets); 
        Log.info (Category.DUMP, "WorkQueue High inQ        = " +statCollector.curHighPriorityWorkQueueSize); 
        Log.info (Category.DUMP, "WorkQueue High peak       = " +statCollector.maxHighPriorityBacklog); 
        Log.info (Category.DUMP, "WorkQueue High totalIn    = " +statCollector.numHighPriorityPuts); 
        Log.info (Category.DUMP, "WorkQueue High totalOut   = " +statCollector.numHighPriorityGets); 
        Log.info (Category.DUMP, "WorkQueue abandonRequests = " +statCollector.numAbandonRequests); 
        Log.info (Category.DUMP, "WorkQueue abandonSuccess  = " +statCollector.numAbandonSuccesses); 
    }
}
