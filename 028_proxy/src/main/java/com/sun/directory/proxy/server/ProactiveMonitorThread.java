/*
 * Watches one LDAP backend in one of two modes. In proactive mode the server is taken as up, and a
 * fast probe checks that it is still reachable. In reactive mode it is taken as down, and a full
 * probe, optionally with a bind or read test connection, decides whether to start it again.
 * runThread schedules each check from the up or down interval, flips the mode on each transition
 * and raises warnings and admin alerts. It also starts a housekeeping thread that checks idle
 * connections and releases unused ones on its own schedule, and after a brief outage the monitor
 * wakes that thread early. Both loops end when the distribution server or the LDAP server asks to
 * shut down.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;

public class ProactiveMonitorThread extends MonitorThread {

    /**
     * True while the full probe is used and the server is counted as down; false while only the
     * fast probe runs.
     */
    boolean reactiveState;  // Server is considered unreachable.
    
    public static final int UP =            1;
    public static final int DOWN =          2;
    public static final int UP_AFTER_RETRY = 3;

    /**
     * Result of evaluateServer: UP_AFTER_RETRY means the probe failed at least once before it
     * succeeded.
     */
    enum ServerState { UP, DOWN, UP_AFTER_RETRY }
    
    // Constructor
    //
    public ProactiveMonitorThread(DistributionServer distributionServer, LDAPServer ldapServer, int additionalCheckType) { 
    	// The starting mode follows whether the LDAP server is already started.
    	super(distributionServer, ldapServer, additionalCheckType);

        // If LDAP server is really up, we start in proactive mode rather than
        // in reactive mode.
        //
        if (ldapServer.started()) {
            reactiveState = false;
            serverAvailable = true;
        } else {
            reactiveState = true;
            serverAvailable = false;
        }   
    }
    
    public void runThread() {
        long sleepTime = 0;     // Sleep interval.
        long nextServerCheck = 0;  // Next time ds health check is done.
        long now = TimeThread.getTime();
        
        // Runs the monitor at the highest priority its thread group allows.
        setPriority(getThreadGroup().getMaxPriority()) ;
        
        // While the server is starting up, wait one interval before the first check;
        // otherwise check the server health immediately.
        //
        if (distributionServer.startupInProgress()) {
            sleepTime = ldapServer.getUpCheckInterval();
        }
        else {
            sleepTime = 0;
        }
        // The schedule is based on the up interval even when the first check is immediate.
        nextServerCheck = now + ldapServer.getUpCheckInterval();
        
        // Create and start the Connection Pool House Keeping Thread                                           
        ConnectionPoolHouseKeepingThread connectionPoolHouseKeepingThread = new ConnectionPoolHouseKeepingThread(this, ldapServer);
        connectionPoolHouseKeepingThread.start();
                                      
        while (!distributionServer.shutdownRequested() && !ldapServer.shutdownRequested()) {    
            try   {
                TimeThread.sleep(sleepTime);
            } catch (InterruptedException ie) {}
            
            // A shutdown request seen after sleeping skips the check and goes back to the loop
            // test.
            if (ldapServer.shutdownRequested()) {
                sleepTime = ldapServer.getUpCheckInterval();
                if (TimeThread.getTime() >= nextServerCheck) {
                    nextServerCheck += sleepTime; 
                }
                continue;
            }
            
            // Stays in force if the check throws, so a failed pass is retried after the down
            // interval.
            sleepTime = ldapServer.getDownCheckInterval();
            // Bases the schedule on the real time of this check, because the time actually slept
            // can differ from the plan.
            nextServerCheck = TimeThread.getTime();  // actual sleep time is arbitrary given all previous processing

            try {
                // If the server is stopped only the proxy decides to stop it
                // This is done in reactive mode
                if (!ldapServer.started()) {
                    reactiveState = true;
                    serverAvailable = false;
                }

                if (reactiveState) {
                    // This shows the Data Source as down.  Now check its status.
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "check down");
                    }
                    // The full probe may itself start the server; only a result of UP switches to
                    // proactive mode, and any other result keeps reactive mode.
                    ServerState serverStatus = evaluateServer(false);
                    
                    if (serverStatus == ServerState.UP) {
                        String message = "LDAP server " + ldapServer.toString() + " is up and running.";
                        // Send alert notification
                        distributionServer.adminAlert(2001, message);
                        Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                        // Server is up again.
                        serverAvailable = true;
                        reactiveState = false;
                    }
                } else {
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "check up");
                    }
                    // This shows the Data Source as up and a fast check is done to 
                    // ensure it is still reachable.
                    ServerState isServerAvailable = evaluateServer(true);
	
                    // On DOWN the server is marked unavailable and stopped, and the next check
                    // uses the full probe.
                    if (isServerAvailable == ServerState.DOWN) {
                        // The server has just been shutdown
                        String message = "LDAP server " + ldapServer.toString() + " is unreachable.";
                        serverAvailable = false;
                        Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                        // Send Alert notification
                        distributionServer.adminAlert(2000, message);
                        // Stop the server.
                        ldapServer.stop(1, "LDAP server " + ldapServer.toString() + " is unreachable.");
                        reactiveState = true;
                    }
                    else {
                        // The Data Source is up
                        serverAvailable = true;
                        // A short outage is logged and housekeeping is told to check the pool at
                        // once.
                        if (isServerAvailable == ServerState.UP_AFTER_RETRY) {
                            // The server has been unreachable for a short period of time
                            String message = "LDAP server " + ldapServer.toString() + " was unreachable for a short period of time. Back on-line.";
                            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                            // Forces house keeping to run asap
                            connectionPoolHouseKeepingThread.forcePoolCheck();
                        }
                    }
                }

                // compute the next time to check the server
                if (serverAvailable) 
                    nextServerCheck += ldapServer.getUpCheckInterval();
                else
                    nextServerCheck += ldapServer.getDownCheckInterval();

                // compute the sleep time before the next server check
                now = TimeThread.getTime();
                // Example: a check starts at 1000 with an up interval of 5000, so the next check
                // is at 6000; if the check ends at 1200 the thread sleeps 4800, and if it ends at
                // 7000 the next check runs at once from 7000.
                if (now >= nextServerCheck) {
                    if (Category.BACKEND.logsAtDebug()) {
                        String message = "health-check processing took more than one monitoring interval for data source " +
                                  ldapServer.toString() + ". Trying to catch up";
                        Log.debug(Category.BACKEND, message);
                    }
                    nextServerCheck = now;
                    sleepTime = 0;
                }
                else
                    sleepTime = nextServerCheck - now;
                
            } catch (Exception ex) {
                // Exceptions from a check are logged only, and the loop goes on.
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ex);
                }
            }
        }
	
        if (Category.BACKEND.logsAtDebug()) {
            Log.debug(Category.BACKEND, "ProactiveMonitorThread ended up for server " + ldapServer.toString());
        }
    }
        
    /** 
     *  Check the Data Source
     */
    private ServerState evaluateServer(boolean fast) {
        // Fast mode tries isAvailableFast up to retryCount times. Full mode retries isAvailable,
        // may run an extra connection test, and starts the server. In full mode, a DOWN result is
        // counted as a failure and stops the server.
        ServerState serverAvailable = ServerState.DOWN;
        
        long start = TimeThread.getTime();        
        int retryCount = ldapServer.getRetryCount();
        
        if (Category.BACKEND.logsAtDebug()) {
            Log.debug(Category.BACKEND, "ProactiveMonitorThread is checking LDAP server " + ldapServer);
        }
        // Counts every probe, whether fast or full.
        statCollector.totalChecks++;
        
        if (fast) {
            // Example with retryCount 3: if the first attempt fails and the second succeeds, the
            // result is UP_AFTER_RETRY. With retryCount 0 the result is DOWN at once, and the fast
            // path never updates the failure counters.
            for (int i = 0; i < retryCount; i++) {
                if (availabilityMonitor.isAvailableFast()) {
                    if (i == 0) return ServerState.UP;
                    return ServerState.UP_AFTER_RETRY;
                }
            }
            return ServerState.DOWN;
        }
        
        // Depending on additionalCheckType, also check that a connection
        // can be created before starting the server
        int i = 0;
        // i is incremented in the test, so it is 1 on the first attempt; this is how a first-try
        // success gets UP.
        while ((serverAvailable == ServerState.DOWN) && (i++ < retryCount)) {
            if (availabilityMonitor.isAvailable()) {
                ServerState serverUpState = (i == 1) ? ServerState.UP : ServerState.UP_AFTER_RETRY; 
                serverAvailable = serverUpState;
                // Type 0 only starts the server. Type 1 needs a bind connection first, and type 2
                // needs a read connection first. Any other value relies on the availability check
                // alone.
                if (additionalCheckType == 0) {
                    if (ldapServer.start()) serverAvailable = serverUpState;
                    else serverAvailable = ServerState.DOWN;
                } else if (additionalCheckType == 1) {
                    OpConnection bindConnection;
                    if ((bindConnection = ldapServer.createBindConnection(LDAPServer.DONT_STORE_IN_TABLE)) != null) {
                        if (ldapServer.start()) serverAvailable = serverUpState;
                        else serverAvailable = ServerState.DOWN;
                        // The test bind connection is closed after start whatever start returns.
                        bindConnection.disconnect();
                    } else {
                        statCollector.additionalChecksFailed++;
                        serverAvailable = ServerState.DOWN;
                    }
                } else if (additionalCheckType == 2) {
                    OpConnection testCon;
                    if ((testCon = ldapServer.createReadConnection(LDAPServer.DONT_STORE_IN_TABLE)) != null) {
                        testCon.disconnect();
                        if (ldapServer.start()) serverAvailable = serverUpState;
                        else serverAvailable = ServerState.DOWN;
                    } else {
                        statCollector.additionalChecksFailed++;
                        serverAvailable = ServerState.DOWN;
                    }
                }
            } else {
                serverAvailable = ServerState.DOWN;
            }
        }
        
        // If the checks failed the data source is stopped
        if (serverAvailable == ServerState.DOWN) {
            statCollector.availabilityChecksFailed++;
            serverAvailable = ServerState.DOWN;         
            if (ldapServer.started()) {    
                ldapServer.stop(1, "LDAP server " + ldapServer.toString() + " is unreachable.");
            }
        }
                        
        if (Category.BACKEND.logsAtDebug()) {
            Log.debug(Category.BACKEND, " ProactiveMonitorThread backend server "+
                ldapServer + " processed in " + (TimeThread.getTime() - start) +" ms.");
        }
        
        return serverAvailable;
    }
    
    /**
     * Calculates the PGCD with Euclid's algorithm O(n)=log(max(n1, n2))
     */
    private long pgcd(long n1, long n2) {
        // Euclid's remainder loop, for example (12, 18): remainder 12 gives (18, 12), remainder 6
        // gives (12, 6), remainder 0 returns 6. A second argument of zero throws
        // ArithmeticException.
        long r;
        while (0 != (r = n1 % n2)) {
            n1 = n2;
            n2 = r;
        }
        return n2;
    }
    
    /**
     * Garbages collect the unused connections based on an inactivity delay
     */
    private class ConnectionPoolHouseKeepingThread extends Thread {
        
        ProactiveMonitorThread proactiveMonitorThread;
        LDAPServer ldapServer;
        /**
         * Set by the monitor thread and cleared by this thread after a forced check.
         */
        boolean forcePoolCheck = false;

        public ConnectionPoolHouseKeepingThread(ProactiveMonitorThread pThread, LDAPServer theServer) {
            super();
            this.proactiveMonitorThread = pThread;
            this.ldapServer = theServer;
            setName("HouseKeeping for " + theServer.getName());
        }
        
        /**
         * Force the connection pool housekeeping to run asap
         */
        public void forcePoolCheck() {
            // Sets the flag before the interrupt, so the flag is already visible when the sleep is
            // cut short.
            forcePoolCheck = true;
            try {
                interrupt();
            } catch (Exception e) {}            
        }
        
        public void run() {
            long sleepTime = 0;             // Sleep interval.
            long nextInactivityCheck = 0;   // Next time ds inactivity is done.
            long nextReleaseUnused;         // Next time ds release unused connections is done.
            long originalSleepTime;         // initial sleep interval, restored while the data source is stopped
            long theNextCheck;
            
            // A negative inactivityTimeout turns off idle checks. Otherwise the thread sleeps for
            // the shorter period, for example 30000 when the timeout is 30000 and the release
            // period is 60000.
            if (ldapServer.inactivityTimeout >= 0) {
                sleepTime = Math.min((long)ldapServer.inactivityTimeout, (long)ldapServer.connReleaseInactivity);
                nextInactivityCheck = TimeThread.getTime() + ldapServer.inactivityTimeout;
            }
            else {
                sleepTime = ldapServer.connReleaseInactivity;
            }
            // Kept so the interval can be restored while the server is stopped.
            originalSleepTime = sleepTime;
            nextReleaseUnused = TimeThread.getTime() + ldapServer.connReleaseInactivity;

            while (!ProactiveMonitorThread.this.distributionServer.shutdownRequested() && !ldapServer.shutdownRequested()) {    
                try   {
                    TimeThread.sleep(sleepTime);
                } catch (InterruptedException ie) {}

                // While the server is stopped nothing runs, and both deadlines move forward from
                // now.
                if (!ldapServer.started) {
                    // Restore the effective house keeping sleep time 
                    sleepTime = originalSleepTime;
                    nextReleaseUnused = TimeThread.getTime() + ldapServer.connReleaseInactivity;
                    nextInactivityCheck = TimeThread.getTime() + ldapServer.inactivityTimeout;
                    continue;
                }

                // Check if we should check idle connections or release unused connections, if applicable
                try {
                    if (forcePoolCheck) {
                        // Force check immediately
                        if (Category.BACKEND.logsAtDebug()) {
                            Log.debug(Category.BACKEND, "check idle force " + this.toString());
                        }
                        // After a forced check the thread sleeps 0, so the normal deadlines are
                        // checked on the very next pass.
                        ldapServer.checkIdleConnections(Long.MAX_VALUE); 
                        forcePoolCheck = false;
                        sleepTime = 0;
                        continue;
                    }

                    if (ldapServer.inactivityTimeout >= 0) {
                        if (TimeThread.getTime() >= nextInactivityCheck) {
                            // The deadline moves forward by exactly one period, which keeps the
                            // cadence fixed rather than drifting with processing time.
                            nextInactivityCheck += ldapServer.inactivityTimeout;
                            if (Category.BACKEND.logsAtDebug()) {
                                Log.debug(Category.BACKEND, "check idle " + this.toString());
                            }
                            ldapServer.checkIdleConnections(ldapServer.inactivityTimeout); 
                        }
                    }

                    if (TimeThread.getTime() >= nextReleaseUnused) {
                        nextReleaseUnused += ldapServer.connReleaseInactivity;
                        if (Category.BACKEND.logsAtDebug()) {
                            Log.debug(Category.BACKEND, "release unused " + this.toString());
                        }
                        ldapServer.releaseUnusedConnections(TimeThread.getTime()); 
                    }

                    // compute the sleep time before the next inactivity check
                    if (ldapServer.inactivityTimeout >= 0)
                        theNextCheck = Math.min(nextReleaseUnused, nextInactivityCheck);
                    else
                        theNextCheck = nextReleaseUnused;
                    // A deadline that is already past is reset from now rather than run repeatedly
                    // to catch up.
                    if (TimeThread.getTime() >= theNextCheck) {
                        if (Category.BACKEND.logsAtDebug()) {
                            String message = "Connection pool house keeping processing took more than one monitoring interval for data source " +
                                      ldapServer.toString() + ". Trying to catch up";
                            Log.debug(Category.BACKEND, message);
                        }

                        if (theNextCheck == nextReleaseUnused)
                            nextReleaseUnused = TimeThread.getTime() + ldapServer.connReleaseInactivity;
                        if (theNextCheck == nextInactivityCheck)
                            nextInactivityCheck = TimeThread.getTime() + ldapServer.inactivityTimeout;
                        sleepTime = 0;
                    }
                    else {
                        sleepTime = theNextCheck - TimeThread.getTime();
                        // Clamped because time can pass after the comparison above.
                        if (sleepTime < 0) sleepTime = 0;
                    }

                } catch (Exception ex) {
                    // A failing pass is logged, and the same sleep time is used again.
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", ex);
                    }
                }
            }

            if (Category.BACKEND.logsAtDebug()) {
                Log.debug(Category.BACKEND, "ConnectionPoolHouseKeepingThread ended up for server " + ldapServer.toString());
            }
        }
    }    
}
