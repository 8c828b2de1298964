package com.sun.symon.base.mgmtservice.scm.manager.traps;

import com.sun.symon.base.mgmtservice.common.MSTrapData;
import com.sun.symon.base.mgmtservice.scm.manager.SCMBaseHandler;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;

import java.net.InetAddress;

/**
 * Container table trap. The source IP is resolved to a hostname, falling back to the raw IP when
 * lookup fails. Containers are then refreshed. Failures are logged and not rethrown.
 */
public class SCMContainerHandler extends SCMBaseHandler {
	/**
	 * process trap data
	 *
	 * @param mgmtservice SCM Service Implementation object
	 * @param td Represents the trap data received from the agents
	 */		
	public void emitOperation(SCMServiceImpl mgmtservice, MSTrapData td)	{
		int port = td.getPort();
		String hostname = null;
		String hostid = null;

		try {
			hostname = InetAddress.getByName(td.getSourceIp()).getHostName(); 
		}
		catch (Exception ex) {
			hostname = td.getSourceIp();
		}

		logWriter.println("handle trap from container table on host: " + hostname + ":" + port);

		try	{
			//update sm and db container tables
			updateContainers(mgmtservice, hostname, port);
		} catch (Exception ex) {
			logWriter.println("Error in handling trap from container table on host: " + hostname);
			return; 
		}
	}

}
