/*
 * Shared base for thread collectors: subclasses call initializeStats with their thread's name and
 * type to fix the entry DN, then call getStatEntry with the thread's lifecycle state. The entry
 * always carries the thread id and a one-line snapshot of the held thread's current stack.
 * stopTime and stopException are added only when the supplied state calls for them.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;

/** Statistics for a DistributionServer thread.
 */
public abstract class DistributionThreadStatCollector
    extends StatCollectorImpl
    implements StatCollector
{
    Thread thread;

    /** Create a StatCollector for the given thread.
     */
    public DistributionThreadStatCollector(DistributionServer distribServer,
					   Thread thread,
					   String configEntryDN) {
	super(distribServer, configEntryDN);
	this.thread = thread;
    }

    // Name the entry after the thread, below its thread type
    public void initializeStats(String threadName, String threadType, String statBaseDN) {
	// Thread T of type W under base B gets DN cn=T,cn=W,B.
	statCollectorCN = threadName;
	statCollectorDN = "cn="+statCollectorCN+","+"cn="+threadType+
	                  ","+statBaseDN;
	setOperationalStatus(OperationalStatus.OK);
    }

    // Build the stat entry from the thread's state and stack
    public synchronized ConfigEntry getStatEntry(boolean started, boolean running,
						 String startTime, String stopTime,
						 Exception stopException) {
	registerOperationalStatus();
	ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
	ConfigAttribute[] attrs = {
	    new ConfigAttribute(statEntry, "objectClass",
				defaultObjectClasses),
	    new ConfigAttribute(statEntry, "cn", 
				statCollectorCN),
	    new ConfigAttribute(statEntry, "started",
				started),
	    new ConfigAttribute(statEntry, "running",
				running),
	    new ConfigAttribute(statEntry, "startTime",
				startTime),
	    new ConfigAttribute(statEntry, "operationalStatus",
				getOperationalStatus().toString()),
	    new ConfigAttribute(statEntry, "statusDescription",
				getOpStatusDescription()),
	    new ConfigAttribute(statEntry, "threadId",
				new Long(thread.getId()).toString())
	    };
	statEntry.setAttributesUnlocked(attrs);
	// stopTime is added only for a thread that started and has stopped; a never-started thread
	// gets none.
	if (started && !running) {
	    statEntry.addAttribute("stopTime", stopTime);
	}
	if (stopException != null) {
	    // Frames are joined with " / " and the separator stays empty for the first one, so frames
	    // a, b, c give "a / b / c".
	    String stackTrace = "";
	    String separator  = "";
	    StackTraceElement[] stackElements = stopException.getStackTrace();
	    for (int i=0; i<stackElements.length; i++) {
		stackTrace += (separator + stackElements[i].toString());
		separator = " / ";
	    }
	    statEntry.addAttribute("stopException", stackTrace.trim());
	}
	ConfigAttribute attrStack = new ConfigAttribute(statEntry, "threadStack");
	statEntry.addAttribute(attrStack);
	StringBuffer buf = new StringBuffer();

	StackTraceElement[] val = thread.getStackTrace();
        if (val != null) {
            for (int i = 0; i < val.length; i++) {
                // Each frame is flattened to one line and followed by " / "; trim then drops only
                // the final space, so frames a, b give "a / b /".
                buf.append(val[i].toString().replace("\n"," / "));
                buf.append(" / ");
            }
            attrStack.addValue(buf.toString().trim());
        }

	return statEntry;
    }
}
