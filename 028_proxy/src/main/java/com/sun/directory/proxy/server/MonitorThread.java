/*
 * Polls one backend LDAP server until it can be put back into service. Each pass sleeps for the
 * server's up-check interval, asks its availability monitor, and, if that passes, may open a
 * throwaway bind or read connection before calling start on the server. The loop ends once start
 * returns true or either the distribution server or the LDAP server reports a shutdown request.
 * Only the success case raises an admin alert and a warning. Counters on the stat collector record
 * every pass and each kind of failed check.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.MonitorThreadStatCollector;
import com.sun.directory.proxy.util.DistributionThread;
import com.sun.directory.proxy.util.ErrorId;

/**
 * There is a monitor thread associated with every LDAPServer which is used to
 * detect when the server should be put back up in the available server pools.
 */
public class MonitorThread extends DistributionThread {
    /**
     * Values for additionalCheckType; with any other value start is never called, so the loop can
     * only end on a shutdown request.
     */
    public static final int ADDITIONAL_CHECK_NONE = 0;
    public static final int ADDITIONAL_CHECK_BIND_CONNECTION = 1;
    public static final int ADDITIONAL_CHECK_OP_CONNECTION = 2;

    AvailabilityMonitor availabilityMonitor;
    public LDAPServer ldapServer;
    /**
     * Set only from the return value of ldapServer.start(); once true, the loop in runThread
     * stops.
     */
    public boolean serverAvailable;
    public int additionalCheckType;

    MonitorThreadStatCollector statCollector;

    public MonitorThread(
        DistributionServer distributionServer,
        LDAPServer ldapServer,
        int additionalCheckType) {

        this.distributionServer = distributionServer;
        this.ldapServer = ldapServer;
        this.additionalCheckType = additionalCheckType;
        availabilityMonitor = ldapServer.getAvailabilityMonitor();
        serverAvailable = false;
    }

    public void initializeThread(
        DistributionServer distribServer,
        String threadName, 
        String threadType,
        int defaultByteBufferSize,
        int defaultStringBufferSize) {

        super.initializeThread(distribServer, threadName, threadType,
            defaultByteBufferSize, defaultStringBufferSize);
        // The stat collector is created here, not in the constructor, so initializeThread must run
        // before runThread or the first counter update finds statCollector null.
        statCollector = new MonitorThreadStatCollector(distribServer, this);
    }

    public void runThread() {

        OpConnection bindConnection;
    
        while (
                (! distributionServer.shutdownRequested()) && 
                (! serverAvailable) &&
                (! ldapServer.shutdownRequested())) {
            try {
                // The sleep comes before the first check, so the server is never probed sooner
                // than one interval after the thread starts. An interrupt only cuts the wait
                // short; the check for that pass still runs.
                Thread.sleep(ldapServer.getUpCheckInterval());
            } catch (InterruptedException ie) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ie);
                }
            }

            // Counted on every pass, whether or not any check succeeds.
            statCollector.totalChecks++;

            if (availabilityMonitor.isAvailable()) {
                if (additionalCheckType == ADDITIONAL_CHECK_NONE) {
                    serverAvailable = ldapServer.start();
                } else if (additionalCheckType == 
                    ADDITIONAL_CHECK_BIND_CONNECTION) {
                    // The probe connections are created with DONT_STORE_IN_TABLE so that they do
                    // not go into the server's connection table, and are closed once the check is
                    // done.
                    bindConnection = ldapServer.createBindConnection(
                        LDAPServer.DONT_STORE_IN_TABLE);
                    if (bindConnection != null) {
                        serverAvailable = ldapServer.start();
                        bindConnection.disconnect();
                    } else {
                        statCollector.additionalChecksFailed++;
                    }
                } else if (additionalCheckType == 
                    ADDITIONAL_CHECK_OP_CONNECTION) {

                    OpConnection opConn = 
                        ldapServer.createReadConnection(
                            LDAPServer.DONT_STORE_IN_TABLE);

                    if (opConn != null) {
                        // The probe connection is closed here before start is called, whereas the
                        // bind check calls start while its probe connection is still open.
                        opConn.disconnect();
                        serverAvailable = ldapServer.start();
                    } else {
                        statCollector.additionalChecksFailed++;
                    }
                }
            } else {
                statCollector.availabilityChecksFailed++;
            }
        }

        // Also false when the loop ended on a shutdown request, in which case nothing is reported.
        if (serverAvailable) {
            String message = "Monitor thread determined that backend server " +
                ldapServer.toString() + " is now available.";
            distributionServer.adminAlert(
                2001, message);
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
        }
    }

    public int getUpCheckInterval() {
        return ldapServer.getUpCheckInterval();
    }


    /**
     * Only logs the failure; nothing here restarts monitoring for this server.
     */
    public void onFatalException(Throwable e) {
        Log.error(Category.EXCEPTION, ErrorId.UNDEFINED,
                     "Fatal uncaughtException in "+getName()+
                     ". No more monitoring running on "+ldapServer.toString());
    }
}
