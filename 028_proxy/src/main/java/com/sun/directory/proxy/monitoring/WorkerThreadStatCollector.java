/*
 * Publishes one worker thread's lifecycle and work counts as a monitoring entry. The constructor
 * registers the collector under systemResourceStatBaseDN. initializeStats and getStatEntry pass
 * the thread's name, type, start and stop data to DistributionThreadStatCollector, and this class
 * adds the operationsProcessed and exceptionsCaught attributes.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.WorkerThread;

public class WorkerThreadStatCollector extends DistributionThreadStatCollector implements StatCollector
{
	private WorkerThread		workerThread;

	public WorkerThreadStatCollector (DistributionServer		distribServer,
					  WorkerThread			workerThread)
	{
	    super (distribServer, workerThread, "");
	    this.workerThread = workerThread;
            // Registers after workerThread is stored, because initializeStats reads its threadName
            // and threadType.
            distribServer.registerStatCollector (this, distribServer.systemResourceStatBaseDN);
        }

	public void initializeStats (String statBaseDN)
	{
	    super.initializeStats (workerThread.threadName, 
				   workerThread.threadType, 
				   statBaseDN);
            setOperationalStatus(OperationalStatus.OK);
            setOpStatusDescription("The worker thread is fully operational");
        }

	public ConfigEntry getStatEntry()
	{
	    ConfigEntry statEntry = super.getStatEntry (workerThread.started,
							workerThread.running,
							workerThread.startTime,
							workerThread.stopTime,
							workerThread.stopException);

	    // Counts are turned into strings at call time, so each entry shows the values at that
	    // moment.
	    statEntry.addAttributeUnlocked("operationsProcessed", String.valueOf(workerThread.operationsProcessed));

	    statEntry.addAttributeUnlocked("exceptionsCaught", String.valueOf(workerThread.exceptionsCaught));

	    return (statEntry);
	}
}
