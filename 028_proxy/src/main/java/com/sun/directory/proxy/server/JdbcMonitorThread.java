package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DistributionThread;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;

/**
 * Each JdbcMonitorThread is a thread that monitors the state of a
 * single JdbcServer instance.  It periodically checks to determine if the
 * server is still available, then uses this information to update the
 * status of the JdbcServer.
 */
public class JdbcMonitorThread extends DistributionThread {

    JdbcServer server;
    boolean serverAvailable;
    boolean stopRequested;

    public JdbcMonitorThread(JdbcServer server) {
        // The thread name includes the server so log lines can tell monitors apart.
        super.initializeThread(
            server.distributionServer,
            "Monitor for " + server.toString(),
            "Monitor Thread",
            server.distributionServer.getDefaultByteBufferSize(),
            server.distributionServer.getDefaultStringBufferSize());

        this.server = server;
        this.serverAvailable = false;
        this.stopRequested = false;
    }


    /**
     * Wait whatever interval is defined in the configuration file, then report
     * on the current state of the server.
     */
    @Override
    public void runThread() {
        // Each pass first blocks until a data view registers, so an unused server is never polled.
        while (continueMonitoring()) {
            try {
                // If nobody is waiting for an updated connection then wait.
                this.server.waitTillADataViewIsRegistered();
                if (! serverAvailable){
                    // Try connecting to the server -or start() is a no-op
                    serverAvailable = this.server.start();
                }
            } catch (InterruptedException e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                // An interrupt while waiting only restarts the loop, where continueMonitoring is
                // checked again.
                continue;
            }

            if (this.server.proactiveMonitoring) 
                doProactiveMonitoring();
	    else {
                /* There are 2 basic phases: server offline and online.  In the
		 * server offline phase, this routine just sleeps awaiting either:
		 * monitorCheckInterval expiration or   
		 * InterruptedException from a failed connection attempt.
		 * In the server online phase, we wait until a failing JDBC
		 * driver call reports the failure.
		 *
		 * DO NOT CHECK isAvailable() unless proactiveMonitoring is on */
                try {
		    // When the server is up, reactive mode makes no queries and wakes only when a backend
		    // call reports failure.
		    if (serverAvailable) {
			// Go to sleep until a BE query fails.
			this.server.waitTillConnectionFailure();
			serverAvailable = false;
		    }
                } catch (InterruptedException e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                    // After an interrupt the state is reloaded from the server and not assumed.
                    serverAvailable = this.server.started();
                    continue;
                }
		// Code drops thru.  This is either in reaction to a JDBC driver
		// exception or we are waiting till doReactiveMonitoring sets
		// serverAvailable.  If the latter, it wakes up every
		// monitorCheckInterval and tries a query.
		doReactiveMonitoring();
	    }
        }
    }
    
    /**
     * Determine if the current thread should continue monitoring its
     * associated data view.
     */
    private boolean continueMonitoring() {
        // Any one of server disabled, a shutdown request or stopMonitoring ends the loop.
        return server.enabled &&
               !server.shutdownRequested() &&
               !server.distributionServer.shutdownRequested() &&
               !stopRequested;
    }


    /**
     * This routine wakes up every JdbcServer.monitorCheckInterval and tries to
     * query the backend server by using a query directed to the availability
     * check table.
     */
    private void doReactiveMonitoring() {
        while (continueMonitoring() && !serverAvailable &&
                                       !server.proactiveMonitoring) {
            // Check to see if a query of the availability check table
            // succeeds.
	    if (server.isAvailable()) {
                // The check table answered, but with no data view registered the thread goes idle
                // without starting the server.
                if (!server.dataViewsRegistered()) {
                    // Nobody is using the database, so we can go idle.
                    // We'll be woken up again when a data view registers.
                    return;
                }
                serverAvailable = server.start();
            }
            if (!serverAvailable) {
                // The server is not yet able to start.  Keep checking until
                // it is started.
                try {
                    // Between failed attempts the thread sleeps one monitorCheckInterval.
                    Thread.sleep(server.monitorCheckInterval);
                    continue;
                } catch (InterruptedException ie) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", ie);
                    }
                    serverAvailable = false;
                    return;
                }
            }

            // The server is now available and started.
            String message = "Monitor thread determined that JDBC server " +
                server.toString() + " is now available.";
            // Reached only when start succeeded; the loop condition then ends the loop because
            // serverAvailable is true.
            super.distributionServer.adminAlert(2001, message);
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
        }
     }

     private void doProactiveMonitoring() {
         // A sleepTime of 0 makes the first pass skip sleeping and compute the step below.
         long sleepTime = 0, nextConnectionCheck = 0, nextServerCheck;
         long now = TimeThread.getTime();
         if (server.inactivityTimeout > 0)
            nextConnectionCheck = now + server.inactivityTimeout;
         nextServerCheck = now + server.monitorCheckInterval;
         while (server.proactiveMonitoring && continueMonitoring()) {
            try {
                if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, "ProactiveMonitorThread " + 
                      server.toString() + " suspended for " + sleepTime + 
                      " ms."); 
		// The step is the gcd of the two intervals so that both checks land on a wakeup, e.g.
		// timeout 60000 and interval 45000 give 15000.
		if (sleepTime > 0) 
                   Thread.sleep(sleepTime);
		else 
		   if (server.inactivityTimeout > 0) 
                      sleepTime = pgcd(server.inactivityTimeout, 
                                       server.monitorCheckInterval);
		   else
                      sleepTime = server.monitorCheckInterval;
            } catch (InterruptedException ie) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ie);
                }
                // An interrupt skips the rest of the sleep; the loop goes on with the server's
                // current state.
                serverAvailable = server.started();
            }

            if (!server.proactiveMonitoring || !continueMonitoring()) 
	        // thread can end
		return;

	    // This is the field, not started(); an unstarted server is started here only if data views
	    // are registered and the check table answers.
	    if (!server.started) {
                // Server not been started yet because it has not been
		// required before.
                if (!server.dataViewsRegistered()) {
                    // Nobody is using the database, so we can go idle.
                    return;
		}
		if (server.isAvailable()) {
		    serverAvailable = server.start();
		}
		if (serverAvailable) {
		    String message = "Monitor thread determined that JDBC " + 
			     "server " + server.toString() + " is now available.";
		    super.distributionServer.adminAlert(2001, message);
		    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
	        }
                now = TimeThread.getTime();
	        if (server.inactivityTimeout > 0) {
                   sleepTime = pgcd(server.inactivityTimeout, 
                                    server.monitorCheckInterval);
		   nextConnectionCheck = now + server.inactivityTimeout;
		} else {
                   sleepTime = server.monitorCheckInterval;
		}
                nextServerCheck = now + server.monitorCheckInterval;
             } else {
                 now = TimeThread.getTime();
                 if (nextServerCheck <= now) {
                     // The check runs only if the last server activity is not in the future, and
                     // only while the server is still believed up.
                     if ((now >= server.getLastServerActivityTime()) && serverAvailable) {
                         serverAvailable = server.isAvailable();
                         nextServerCheck = now + server.monitorCheckInterval;
                     }
                     if (!serverAvailable) {
                         String message = "JDBC server " + server.toString() + 
                         " is unreachable.";
                         Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                         super.distributionServer.adminAlert(2000, message);
                         // Once unreachable, a started server is stopped; the argument 3 is passed
                         // as it stands.
                         if (this.server.started()) {
                                 this.server.stop(3);
                         }
                         // While down, the thread retries every monitorCheckInterval and skips the
                         // idle check.
                         sleepTime = server.monitorCheckInterval;
                         continue;
                     }
                 }
             }
             // The idle check is skipped when the timeout is 0 or less, or while the server is
             // down.
             if (serverAvailable && server.inactivityTimeout > 0) {
                 if (nextConnectionCheck <= now) {
                     // Check the current connections to the database to 
		     // determine if any have become idle.  If so, disconnect
		     // them.
                     server.checkIdleConnections();
                     nextConnectionCheck = now + server.inactivityTimeout;
                 }
             }
             
             // Determine if the proactive thread can avoid a wakeup and just
	     // sleep until nextServerCheck or nextConnectionCheck. 
             now = TimeThread.getTime();
             // The sleep is cut short only to reach the next due check; if a check is already due,
             // 0 makes the next pass recompute the step.
             if (nextServerCheck > now && 
                (server.inactivityTimeout <= 0 ||
                 nextConnectionCheck > now)) {
                 long newSleepTime = sleepTime;
                 long serverCheckDelta = nextServerCheck - now;
                 // Without an inactivity timeout nextConnectionCheck stays 0 and this delta is
                 // negative, but the guard below ignores it.
                 long connCheckDelta = nextConnectionCheck - now;
                 // Determine to sleep for serverCheck or connCheck?
                 if (serverCheckDelta < server.monitorCheckInterval &&
                     serverCheckDelta < sleepTime) 
                     newSleepTime = serverCheckDelta;
                 else
                     if (server.inactivityTimeout > 0  &&
                         connCheckDelta < server.inactivityTimeout &&
                         connCheckDelta < sleepTime) 
                     newSleepTime = connCheckDelta;
                 sleepTime = newSleepTime;
             } else {
                 sleepTime = 0;
             }
         }
     }

    @Override
    public void onFatalException(Throwable e) {
        Log.error(Category.EXCEPTION, ErrorId.UNDEFINED,
                  "Fatal uncaughtException in " + getName()
                  + ". No more monitoring running on " + server.toString());
    }

    public void stopMonitoring() {
        // Seen at the next continueMonitoring check, so a thread that is sleeping or waiting only
        // stops after it wakes.
        this.stopRequested = true;
    }

    /** Find the greatest common divisor (pgcd) of 2 numbers
      * using Euclid's algorithm.
      */
    private long pgcd(long n1, long n2) {
        long remain,n1p;
        // n2 must not be zero or % throws ArithmeticException; e.g. pgcd(60000, 45000) takes
        // remainders 15000 then 0 and returns 15000.
        while (0 != (remain = n1 % n2)) {
            n1p = n2;
            n2 = remain;
            n1 = n1p;
        }
        return(n2);
    }
}
