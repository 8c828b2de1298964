package com.sun.symon.base.mgmtservice.scm.manager.traps;

import com.sun.symon.base.mgmtservice.common.MSTrapData;
import com.sun.symon.base.mgmtservice.scm.manager.SCMBaseHandler;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;

import java.net.InetAddress;

/**
 * Resource pool table trap. The source IP is resolved to a hostname, falling back to the raw IP.
 * Pools are then refreshed. Failures are logged only.
 */
public class SCMResourcePoolHandler extends SCMBaseHandler {

	/**
	 * process trap data
	 *
	 * @param mgmtService SCM Service Implementation object
	 * @param data Represents the trap data received from the agents
	 */		
	public void emitOperation(SCMServiceImpl mgmtService, MSTrapData data)	{
		int port = data.getPort();
		String hostname = null;
		String hostid = null;

		try {
			hostname = InetAddress.getByName(data.getSourceIp()).getHostName(); 
		}
		catch (Exception ex) {
			hostname = data.getSourceIp();
		}

		logWriter.println("handle trap from resource pool table on host : " + hostname + ":" + port);

		try	{
			//update sm and db resource pool tables
			updateResourcePools(mgmtService, hostname, port);
		} catch (Exception ex) {
			logWriter.println("Error in handling trap from resource pool table on host : " + hostname);
		}
	}
}
