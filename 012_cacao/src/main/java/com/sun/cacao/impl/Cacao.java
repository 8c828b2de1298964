package com.sun.cacao.impl;

import com.sun.cacao.CacaoMBean;
import com.sun.cacao.LifecycleNotification;
import com.sun.cacao.agent.auth.SecureNotificationBroadcasterSupport;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;

import java.util.Properties;
import java.util.logging.Logger;

import javax.management.MBeanNotificationInfo;
import javax.management.ObjectName;

/**
 * This class implements an MBean to access JVM properties
 * and compatibility lists.
 */

public class Cacao extends SecureNotificationBroadcasterSupport
						implements CacaoMBean {

    private static Logger logger = null;

    private long creationTime = 0;

    private long sequenceNumber = 0;

    public Cacao() {
	// The static logger is reassigned by every instance constructor, so it stays null until the
	// first Cacao is built.
	logger = Logger.getLogger("com.sun.cacao");
	// Uptime is measured from construction of this MBean, not from JVM start.
	creationTime = System.currentTimeMillis();
    }

    /**
     * @return the Cacao version
     */
    public String getVersion() {
	return ContainerPrivate.getVersion();
    }

    /**
     * @return the uptime in ms for the cacao module
     */
    public long getUptime() {
	long uptime = System.currentTimeMillis() - creationTime;
	return uptime;
    }

    /**
     * Sends a lifecycle notification about the CacaoMBean.
     * 
     * @param state the state changed
     */
    public void sendLifecycleNotification(String state) {
	ObjectName objName = null;
	try {
	    // Any failure, including a bad object name or a failed send, is logged at FINE only and
	    // the notification is dropped.
	    objName = Container.getCacaoObjectNameFactory().getObjectName(
		  CacaoMBean.class, null);

	    LifecycleNotification notif =
		new LifecycleNotification(state, objName, 
					  generateSequenceNumber());
	    sendNotification(notif);
	}
	catch (Exception e) {
	    logger.fine("Invalid object name for shutdown notification");
	}//end catch
    }//end sendLifecycleNotification

    /**
     * Shut down the cacao subsystem. 
     */
    public void shutDown() {
	ContainerPrivate.shutDown();
    }

    /**
     * @return true if the cacao subsystem is shutting down
     */
    public boolean isShuttingDown() {
	return ContainerPrivate.isShuttingDown();
    }

    /**
     * @return the memory freespace to the JVM
     */
    public long getFreeMemory() {
	return Runtime.getRuntime().freeMemory();
    }

    /**
     * @return the total memory space for the JVM
     */
    public long getTotalMemory() {
	return Runtime.getRuntime().totalMemory();
    }

    /**
     * @return the maximum memory size available for the JVM
     */
    public long getMaxMemory() throws java.lang.UnsupportedOperationException {
	return Runtime.getRuntime().maxMemory();
    }

    /**
     * @return the memory size used by the JVM
     */
    public long getUsedMemory() {
	// This call has no effect; the loop below reads the runtime through the getters.
	Runtime.getRuntime();
	// retry until the total memory is stable across the two reads
	for (;;) {
	    long t = getTotalMemory();
	    long f = getFreeMemory();
	    // Total memory can grow between the two reads; retrying until it is unchanged keeps total
	    // and free from the same heap size. Example: total 64 MB, free 20 MB gives 44 MB used.
	    if (getTotalMemory() == t)
		return t - f;
	}
    }

    /**
     * @return the list of Cacao versions with which this instance is
     * compatible
     */
    public String getVersionCompatibilityList() {
	return 
	    ContainerPrivate.getProperty
	    ("cacao.version.compatibility.list");
    }

    /**
     * Ask for JVM garbage collection.
     */
    public void gc() {
	System.gc();
    }

    /**
     * Fast shutdown of the JVM
     */
    public void abort() {
	ContainerPrivate.abort();
    }

    /**
     * Synchronized so concurrent senders never get the same number; numbering starts at 0 and
     * increments per notification.
     */
    private synchronized long generateSequenceNumber() {
	return sequenceNumber++;
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
	// A new array is built on every call, so callers may modify the result without affecting later
	// calls.
	return new MBeanNotificationInfo[] { 
	    new MBeanNotificationInfo(new String[] { 
	    "com.sun.cacao.lifecycle.started", "com.sun.cacao.lifecycle.shutdown" },
				"com.sun.cacao.LifecycleNotification",
				"Module lifecycle notifications")
	};
    }

    public String getInstanceName() {
	return ContainerPrivate.getProperty
	    ("cacao.instance.name");
    }

    public Properties getSystemProperties() {
	return System.getProperties();
    }

    public String getStats() {
        return ContainerPrivate.getDeployStats();
    }
}
