package com.sun.directory.proxy.util;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.BackendSet;
import com.sun.directory.proxy.server.ClientListener;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.LDAPServer;
import com.sun.directory.proxy.server.WorkQueue;
import com.sun.directory.proxy.server.WorkerThread;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * This class is used to dynamically dump the resources (worker threads, ...)
 * of the distribServer.
 * The dump is applied when a predefined signal is sent to the server
 * (USR2 by default).
 *
 */
public class Dumper {

    /**
     * Signals are not installed on Windows; the check relies on the os.name prefix.
     */
    boolean isWindows = System.getProperties().getProperty("os.name").startsWith("Win");
    String DEFAULT_SIGNAL_NAME = "USR2";

    /**
     * Static, so only the first Dumper installs a handler; later signal names are ignored and the
     * handler keeps dumping through the first Dumper.
     */
    private static MySignalHandler _signalHandler = null;

    public enum Resource {
        CLIENT_LISTENERS, WORK_QUEUE, WORKER_THREADS, DATA_SOURCE_POOL, DATA_SOURCE
    }

    DistributionServer _distribServer = null;


    public Dumper(DistributionServer distribServer, String signalName) {
        _distribServer = distribServer;
        if (signalName == null) {
            signalName = DEFAULT_SIGNAL_NAME;
        }
        if (_signalHandler == null) {
            _signalHandler = new MySignalHandler(signalName);
        }
    }

    /**
     * Dumps all resources when forced or when dump debug logging is enabled.
     * @param banner message printed before dumping all the resources
     */
    public void dumpAll(String banner, boolean force) {

        // Forcing bypasses the DUMP debug level, as a signal-triggered dump does.
        if (force || Category.DUMP.logsAtDebug()) {
            // print banner
            if (banner != null) {
                Log.info(Category.DUMP, banner);
            }

            // dump all resources
            for (Resource res : Resource.values()) {
                // Resources are dumped in enum declaration order.
                dump(res, null, force);
            }
        }

        return;
    }

    /**
     * Dumps the specified resource when forced or when dump debug logging is enabled.
     * 
     * @param resToDump the resource to dump 
     * @param msg message printed before dumping the resource
     */
    public void dump(Resource resToDump, String msg, boolean force) {

        if (force || Category.DUMP.logsAtDebug()) {

            // print message
            if (msg != null) {
                // The message is logged at debug, so a forced dump without debug logging drops it
                // while the dump itself still runs.
                Log.debug(Category.DUMP, msg);
            }

            // dump resource
            switch (resToDump) {
            case CLIENT_LISTENERS:
                dumpClientListeners();
                break;

            case WORK_QUEUE:
                dumpWorkQueue();
                break;

            case WORKER_THREADS:
                dumpWorkerThreads();
                break;

            case DATA_SOURCE_POOL:
                dumpDataSourcePool();
                break;

            case DATA_SOURCE:
                dumpDataSources();
                break;

            default:
                break;
            }
        }

        return;
    }


    /****************************************************
     * Internal methods.
     ****************************************************/

    /**
     * Dump contents of the Client Listeners
     */
    private void dumpClientListeners() {

        // get the ClientListeners
        ClientListener[] clientListeners = _distribServer.getClientListeners();

        // for each ClientListener, ask it to dump itself
        for (int i=0; i<clientListeners.length; i++) {

            // get the listener
            ResourceDump curResource = (ResourceDump)(clientListeners[i]);

            // tell it to dump itself
            curResource.dump(null);
        }

        return;
    }

    /**
     * Dump contents of the work queue.
     */
    private void dumpWorkQueue() {

        // get the work queue
        WorkQueue workQueue = _distribServer.getWorkQueue();

        // tell it to dump its contents
        workQueue.dump();

        return;
    }

    /**
     * Prints the number of idle and busy worker threads.
     */
    private void dumpWorkerThreads() {

        // get the WorkerThreads
        WorkerThread[] workerThreads = _distribServer.getWorkerThreads();

        // for each WorkerThread, compute idle and busy
        int nbIdle = 0;
        int nbWorking = 0;
        for (int i=0; i<workerThreads.length; i++) {

            // get the workerthread
            WorkerThread curWorker = workerThreads[i];

            // is it busy
            if (curWorker.isWorking()) {
                nbWorking++;
            }
            else {
                nbIdle++;
            }
        }

        // print results
        Log.info(Category.DUMP, "WorkerThread: idle = " + nbIdle);
        Log.info(Category.DUMP, "WorkerThread: busy = " + nbWorking);

        return;
    }

    /**
     * Log diagnostics for all Data Source Pools (BackendSets)
     */
    private void dumpDataSourcePool() {

        // get the dsps
        BackendSet[] dataSourcePools = _distribServer.getBackendSets();

        // ask each one to dump itself
        for (int i=0; i<dataSourcePools.length; i++) {
            dataSourcePools[i].dump();
        }

        return;
    }

    /**
     * Log diagnostics for all DataSources (LDAPServers)
     */
    private void dumpDataSources() {

        // get the ldapservers
        LDAPServer[] ldapServers = _distribServer.getLDAPServers();

        // ask each one to dump itself
        if (ldapServers != null) {
            for (int i=0; i<ldapServers.length; i++) {
                ldapServers[i].dump();
            }
        }

        return;
    }

    /**
     * Class for defining a SignalHandler (used class sun.misc.Signal)
     * When receiving a particular predefined signal, the dump method
     * used to dump resources is called.
     */
    public class MySignalHandler implements SignalHandler {

        private String _signalName;

        /**
         * Creates a specific signal handler to be used to dump resources. 
         * @param signalName
         */
        public MySignalHandler(String signalName) {
        	
        	// no signal handler is installed on Windows
        	if (isWindows)
        		return;
        	
            try {
                _signalName = signalName;
                // An unknown or reserved signal name throws here and is reported as a warning
                // rather than failing the server.
                Signal signal = new Signal(_signalName);
                Signal.handle(signal, this);
                
            } catch (Exception e) {
                Log.warn(Category.DUMP, ErrorId.UNDEFINED,
                        "Failed to create the signal handler for " + _signalName);
            }
        }


        public void handle(Signal signal) {
            // Always forced, so a signal dumps whatever the log level.
            dumpAll("*** Receive signal " + signal.toString() + ": dump DPS resources ***", true);
        }

    }
}
