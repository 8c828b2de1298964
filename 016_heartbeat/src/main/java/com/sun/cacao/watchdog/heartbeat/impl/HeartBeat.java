package com.sun.cacao.watchdog.heartbeat.impl;

import com.sun.cacao.watchdog.heartbeat.HeartBeatMBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Daemon thread that writes the current timeout to the channel file, first right after start and
 * then every frequency milliseconds. On a write error it reports HB_BROKEN to the parent module
 * and ends. This class only ever assigns HB_CANCELLED to currentState.
 */
public class HeartBeat extends Thread implements HeartBeatMBean {    
    
    /**
     * the initial timeout to set (in milliseconds)
     */
    private int timeoutToSend = 0;
    
    /**
     * the frequency value to use (initial value in milliseconds)
     */
    private int frequency = 0;
    
    /**
     * the file representing the heart beat FIFO
     *
     */
    
    private File channelPathName = null;
    
    
     /**
     * logging
     */
    private static Logger logger = Logger.getLogger(
	    "com.sun.cacao.watchdog.heartbeat");
    
    /**
     * Opened in run() by initChannel(), closed and reset to null only by terminate().
     */
    private FileOutputStream channel = null;
    
    private HeartBeatModule parentModule = null;
    
    private Object operationalLock = new Object();
    /**
     * Monitor for currentState and for the wait/notify between mainLoop, reset() and terminate().
     * operationalLock guards timeoutToSend and frequency.
     */
    private Object frequencySynch = new Object();
    
    /**
     * Set by reset() under frequencySynch, cleared by mainLoop before writing.
     */
    private boolean resetRequested = false;
    
    /**
     * A frequency of 0 makes mainLoop call wait(0), which waits until reset() or terminate()
     * notifies. The thread then sends nothing more until woken.
     */
    public static final int NO_TIMEOUT = 0;
    
   /**
    * heartbeat currentState uninitialised, channel not yet available
    */
    public static final int HB_UNINITIALISED = 0;
   
    /** heartbeat currentState broken, unable to write into the channel, 
     * the heart beat must be stopped.
     */
    public static final int HB_BROKEN = 1; 

    /** heartbeat currentState normal, heart beat running.
     */    
    public static final int HB_RUNNING = 2;
    
    /**       heartbeat currentState closing, heartbeat thread must 
     *        immediately terminate. for example in the case of 
     *        module shutdowning.
     */
    public static final int HB_CANCELLED = 3;
    
    /**
     * heart beat currentState (see currentState constants)
     */
    private int currentState = HB_UNINITIALISED;
    
    /**
     * create the heart beat thread 
     * @param parent calling module used to change display the module 
     *  sate in case of problems.
     * @param channelName heartbeat channel file (can be null)
     * @param timeout heart beat contract timeout in milliseconds
     * @param frequency heartbeat frequency in milliseconds
     */
    public HeartBeat(HeartBeatModule parent, File channelName, 
	    int timeout, int frequency) {
	this.frequency = frequency;
	this.timeoutToSend = timeout;
	channelPathName = channelName;
	parentModule = parent;
	setName("CacaoHB");
	setDaemon(true);
    }
    
    
    private boolean initChannel() {
	if (channel != null) {
	    // already open
	    return true;
	}
	try {
	    channel = new FileOutputStream(channelPathName);
	    if (logger.isLoggable(Level.FINEST)) {
		logger.log(Level.FINEST, "heartbeat channel opened");
	    }
	} catch (Exception ex) {
	    logger.log(Level.WARNING, 
		"Unable to initialize the heartbeat channel [{0}] : {1}", 
		    new Object[]{channelPathName.toString(), ex.getMessage()});
	    return false;
	}
	return true;
    }
    
    /**
     * management operation that reset the heartbeat, must be invoked to set 
     * a new value for a timeout after management operation setTimeout
     */

    public void reset() {
	// notification of man wakeup
	synchronized (frequencySynch) {
	    resetRequested = true;
	    // wake up the main loop
	    frequencySynch.notify();
	}
    }
    
    /**
     * change the timeout value. Use this to heatbeat to reflect the new timeout
     * change. the only way to reflect in the heartbeat a new timeout value.
     * heart beat. Warning : you need to call Reset() after to notify the watchdog
     * @param milliseconds new heart beat timeout.
     */
    public void setTimeOut(int milliseconds) {
	synchronized (operationalLock) {
	    timeoutToSend = milliseconds;
	}
    }
    
    /**
     * change the period value. Use to adapt the heartbeat frequency according to
     * the watchdog timeout value. To be called before Calling Reset()
     * @param milliseconds new period value 
     */
    public void setFrequency(int milliseconds) {
	synchronized (operationalLock) {
	    frequency = milliseconds;
	}
    }
    
    public int getTimeOut() {
	synchronized (operationalLock) {
	    return timeoutToSend;
	}
    }
    
    public int getFrequency() {
	synchronized (operationalLock) {
	    return frequency;
	}
    }
    
    public void run() {
	// The exception ends the thread before any heartbeat is written; the parent module is not
	// notified.
	if (!initChannel()) {
	    throw new RuntimeException("Heart beat channel initialisation failure");
	}
	mainLoop();
    }
    
    /**
     * State is set and notified under the same monitor mainLoop waits on. join() then makes sure
     * the loop has ended before the channel is closed, so it is never closed during a write. If
     * the thread was never started, join() returns at once.
     */
    public void terminate() {
	synchronized (frequencySynch) {
	    currentState = HB_CANCELLED;
	    // notify the main loop
	    frequencySynch.notify();
	}
	// wait for the thread to finish
	try {
	    join();
	} catch (InterruptedException ex) {
	    // ignore it
	}
	// now cleanup the resource
	try {
	    if (channel != null) {
		channel.close();
	    }
	    channel = null;
	} catch (Exception ex) {
	    if (logger.isLoggable(Level.WARNING)) {
		logger.log(Level.WARNING, 
			"Error while closing the heartbeat channel [{0}] : {1}", 
			new Object[]{channelPathName.toString(), ex.getMessage()});
	    }
	}
    }
    
    /**
     * The first pass writes at once without waiting. currentState is checked under frequencySynch
     * both before and after the wait, so a terminate() notify sent before the wait began is not
     * lost. Any wake-up other than cancellation, by timeout or by reset(), leads to a write. So
     * reset() sends the new timeout immediately.
     */
    private void mainLoop() {
	    boolean firstTime = true;
	    for (;;) {
		if (!firstTime) {
		    try {
			synchronized (frequencySynch) {
			    // may terminate this thread
			    // protection time
			    if (currentState == HB_CANCELLED) {
				return;
			    }
			    // now time for next heartbeat
			    if (!resetRequested) {
				frequencySynch.wait(frequency);
			    }
			    resetRequested = false;
			    // may terminate this thread
			    if (currentState == HB_CANCELLED) {
				return;
			    }
			}
		    } catch (InterruptedException ex) {
			// An interrupt only restarts the wait; it neither writes nor ends the thread.
			continue;
		    }
		} else {
		    firstTime = false;
		}
		// Writing under operationalLock makes concurrent setters wait until the frame is out, so
		// each frame carries one whole timeout value.
		synchronized (operationalLock) {
		    try {
			if (logger.isLoggable(Level.FINEST)) {
			    logger.log(Level.FINEST, "sending hearbeat to channel " + timeoutToSend + "");
			}
			// write into the channel
			writeToChannel(channel, timeoutToSend);
		    } catch (IOException ex) {
			// cannot write any more into the channel
			if (logger.isLoggable(Level.WARNING)) {
			    logger.log(Level.WARNING, 
				    "Error while sending  heartbeat to the channel [{0}] : {1}", 
				    new Object[]{channelPathName.toString(), ex.getMessage()});
			}
			
			// The stream stays open after this; only terminate() closes it.
			parentModule.setSenderSate(HeartBeat.HB_BROKEN);
			// stopping the heart beat
			return;
		    }
		}
	    }
    }

       /**
     * write the string representation of the passed value to the channel,
     * preceded by its length on one byte. The whole buffer is written
     * in a single operation.
     */
    private void  writeToChannel(FileOutputStream out, int value) throws
                                                                IOException {
        
        String intRepresentation = String.valueOf(value);
        byte[] exploded = intRepresentation.getBytes();
        int size = exploded.length;
	
        if (size > 0xFF) {
	    if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, 
		    "string representation of number [" + intRepresentation 
		    + "] too big (> 255), dropped");
	    }
            return;
        }
        // Frame is one length byte followed by the decimal text. For example, 30000 gives "30000"
        // (5 bytes), sent as 0x05 '3' '0' '0' '0' '0', 6 bytes in all. -1 gives length 2.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(size+1);
        // writes the size on the first byte of the buffer
        buffer.write(size);
        // copy the whole string into the stream
        buffer.write(exploded, 0, size);
        // finally write the whole stuff
        buffer.writeTo(out);
        // writeTo() hands the whole frame to the stream in a single write call.
        buffer.flush();
	out.flush();
    }
    
}
