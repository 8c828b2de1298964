package com.sun.directory.proxy.util;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.DistributionServer;

/** 
    DistributionThread
    A base class from which all DistributionServer threads are derived.
*/


public abstract class DistributionThread extends Thread {
    
    //
    //  Instance Members
    //
    protected DistributionServer distributionServer;

    public ByteBufferPool byteBufferPool;
    public StringBufferPool stringBufferPool;
    public VectorPool vectorPool;

    public Exception stopException;

    public String threadType;
    public String threadName;

    public boolean started;
    public boolean running;

    public String startTime;
    public String stopTime;


    //
    //  Methods
    //

    protected DistributionThread(){}

    /**
        Initialize the DistributionThread (called by subclass constructors).
        Doesn't do much.

        @param s server this DistributionThread is a member of.
        @param name name of this DistributionThread (used as the Java thread name and
            the thread name used in the log file for logging from this DistributionThread.
        @param type a very general label of the thread role such as "WORKER".
    */
    public void initializeThread( DistributionServer s, 
                                  String             name, 
                                  String             type,
                                int                byteBufferSize,
                                int                stringBufferSize) {

        // The Java thread name and threadName are kept equal so log lines match the thread
        // listing.
        this.setName(name);

        distributionServer = s;

        threadName = name;
        threadType = type;

        started = false;
        running = false;

        startTime = null;
        stopTime = null;

        // Note each thread has its own ByteBufferPool and StringBufferPool.
        byteBufferPool = new ByteBufferPool(s, byteBufferSize, name, type);
        stringBufferPool = new StringBufferPool(s, stringBufferSize, name, type);
        vectorPool = new VectorPool(s, name, type);

        // Register ByteBufferPool stats collector
        s.registerStatCollector(byteBufferPool.statCollector, s.systemResourceStatBaseDN);

        // Register StringBufferPool stats collector
        s.registerStatCollector(stringBufferPool.statCollector, s.systemResourceStatBaseDN);

        // Register vectorPool stats collector
        s.registerStatCollector(vectorPool.statCollector, s.systemResourceStatBaseDN);
            
        return;

    }

    /**
        Get the distributionServer.
    */
    public DistributionServer getDistributionServer() {
        return distributionServer;
    }

    /**
        Get the threadName.
    */
    public String getThreadName() {
        return threadName;
    }

    /**
        Subclasses override this method with thread-specific code.
    */
    public abstract void runThread();

    /**
        DistributionThread public method showing running state.
    */
    public boolean isRunning() {
        return running;
    }


    /**
     * onFatalException: abstract method to be implemented in subclass
     *   Perform cleanup after catching any uncaught exception.
     */
    public abstract void onFatalException(Throwable t);

    /**
     * myUncaughtExceptionHandler 
     *
     *   The uncaughtException handler:
     *       when there is any uncaught exception from any threads, this 
     *       method will be called. The onFatalException() method is called
     *       to do further after-exception cleanup.
     */

    private class myUncaughtExceptionHandler implements UncaughtExceptionHandler {

        Log logger = null;

        public myUncaughtExceptionHandler() {}

        public void uncaughtException(Thread t, Throwable e) {
            // Wrapped so the logger always receives an Exception, even for an Error.
            Exception ex = new Exception(e);
	    try {
                Log.info(Category.EXCEPTION, "Fatal uncaughtException in " + t.getName(), ex);
                // If logging or the subclass cleanup itself throws, the fatal log below is the
                // last record of the failure.
                onFatalException(e);
            } catch (Exception le) {
                distributionServer.logFatal("ERROR:  Fatal uncaughtException in " + t.getName() + " " +ex.getMessage() );
            }
        }
    }

    /**
        run.  This is what the Java Thread calls, defined at this level to
        set running flag, start and stop times, etc.
    */
    public final void run() {

        // Times are reset on every run so a restarted subclass never shows the stop time of an
        // earlier run.
        startTime = TimeThread.getFormattedTime();
        stopTime = null;

        stopException=null;
        started=true;
        running=true;

	// install a handler for uncaughtException 
	setUncaughtExceptionHandler(new myUncaughtExceptionHandler());

        try {

            runThread();

        } catch (Exception e) {

	Log.info(Category.EXCEPTION, "Server Error ", e);
            // Kept so callers can see why the thread ended; null after a normal return.
            stopException=e;

        }

        // Reached after a normal return or a caught Exception, but not after an Error, which
        // leaves running true.
        running=false;

        stopTime = TimeThread.getFormattedTime();

    }


}
