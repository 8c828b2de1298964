/*
 * Handles the trap an agent sends when its scm module loads. The source IP is resolved to a
 * hostname, and the stored system, resource pool, zone and container data for that host and port
 * are refreshed through inherited update methods. Only then is the agent acknowledged by an SNMP
 * write. When updateSystem returns true, the host is also created as an entity under the SCM
 * domain unless it is already there. If the refresh throws, the error is logged and no
 * acknowledgement is sent.
 */
package com.sun.symon.base.mgmtservice.scm.manager.traps;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMManagedEntityRequest;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.topology.SMTopologyRequest;
import com.sun.symon.base.client.topology.SMUserDomainData;
import com.sun.symon.base.mgmtservice.common.MSTrapData;
import com.sun.symon.base.mgmtservice.scm.manager.SCMBaseHandler;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceConstants;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;
import com.sun.symon.base.server.types.StInteger;
import com.sun.symon.base.server.types.StObject;

import java.net.InetAddress;

public class SCMModuleHandler extends SCMBaseHandler implements SCMServiceConstants {

	private SCMServiceImpl service = null;
	private SMRawDataRequest request = null;

	private static final String CONFIRM_URL = "/mod/scm-container/Admin/trapAck#0";
	private static final String CONFIRM_VALUE = "8";

	/**
	 * process trap data
	 *
	 * @param mgmtService SCM Service Implementation object
	 * @param data Represents the trap data received from the agents
	 */		
	public void emitOperation(SCMServiceImpl mgmtService, MSTrapData data)	{
		String hostname = null;
		// If the reverse lookup fails, the raw source IP string is used as the hostname for every
		// later step.
		try {
			hostname = java.net.InetAddress.getByName(data.getSourceIp()).getHostName(); 
		}
		catch (Exception ex) {
			hostname = data.getSourceIp();
		}

		int port = data.getPort();

		// Any exception from the refresh returns before confirmAgent, so a failed update leaves
		// the trap unacknowledged.
		try {
			updateDatabase(mgmtService, hostname, port);
		}
		catch (Exception ex) {
			logWriter.println("Error in handling scm module loaded trap.-- " + ex.getMessage()); 
			return;
		}
		
		confirmAgent(mgmtService, hostname, port);
		
	}

	private void updateDatabase(SCMServiceImpl mgmtService, String hostname, int port) throws SCMAPIException, SMAPIException {
		
		// Waits 30000 ms, that is 30 seconds, before querying the agent; an interruption is only
		// logged and the refresh still runs.
		try 
		{
			// give the agent time before querying it
			Thread.sleep(30000L);
		} catch(Exception ex) {
			logWriter.println(ex);
		}
		
		//first insert into database if agent never registered before. update system status.
		if (updateSystem(mgmtService, hostname, port)) {
			createSunMCEntity(mgmtService, hostname, port);
		}

		//update resource pool
		updateResourcePools(mgmtService, hostname, port);
		
		//update zones
		updateZones(mgmtService, hostname, port);
		
		//update containers
		updateContainers(mgmtService, hostname, port);
	}
	
	/**
	 *	Acknowledges the trap by writing the confirm value
	 *  to the agent's trap acknowledgement url.
	 */
	private void confirmAgent(SCMServiceImpl mgmtService, String hostname, int port) {

		String confirmUrl[] = new String[1];
		confirmUrl[0] = "snmp://" + hostname + ":" + port + CONFIRM_URL;
		logWriter.println("confirm host (" + hostname + "): " + confirmUrl[0]);

		StObject[][] value = new StObject[1][1];
		value[0][0] = new StInteger(CONFIRM_VALUE);

		try {
			// The reads before and after the write only feed the log; an SMAPIException from any
			// of the three calls is logged, not rethrown.
			StObject[][] answer = mgmtService.getRawDataRequest().getURLValue( confirmUrl );
			logWriter.println("before confirm : "+answer[0][0].toString());
			mgmtService.getRawDataRequest().setURLValue(confirmUrl, value);
			answer = mgmtService.getRawDataRequest().getURLValue(confirmUrl);
			logWriter.println("after confirm host (" + hostname + "): done: " + answer[0][0].toString());
		}
		catch (SMAPIException eSnmpGet) {
			logWriter.println("confirm host (" + hostname +") failed.");
		}
	}

	private void createSunMCEntity(SCMServiceImpl mgmtService, String hostname, int port) throws SCMAPIException {
		SMUserDomainData domain = null;
		
		// A thrown exception and a null domain both go to handleErrors.
		try {
			domain = mgmtService.createSCMDomain();
		} catch (Exception ex) {
			handleErrors("Create SCM domain failed: " + ex.getMessage());
		}
		
		if (domain == null) {
			logWriter.println("DEBUG: create domain failed: ");		
			handleErrors("Create SCM domain failed: ");
		}
		
		try{
			//check if this host already added to hidden domain
			if (mgmtService.isHostInDomain(hostname, port)) {
				logWriter.println(hostname + " is already in hidden domain");
				return;
			}
			
			logWriter.println("Create host in SCM domain: " + hostname);

			// Forward lookup of the hostname gives the agent IP address passed to createEntity.
			String agentIp = InetAddress.getByName(hostname).getHostAddress();

			String parentEntity = domain.getDomainRootUrl();

			SMRawDataRequest rawRequest = mgmtService.getRawDataRequest();
			SMTopologyRequest smReq = new SMTopologyRequest(rawRequest);
			SMManagedEntityRequest meReq = new SMManagedEntityRequest(rawRequest);

			String[] attributes = null;

			String entName;
			String description = "";
			String location = "";
			String contact = "";
			String assocations = "";
			String extension = "";
			String entType = "ahost";
			boolean discoveryStatus = true;
			String sysObject = "";

			String password = "";

			// The agent root URL built from hostname and port is passed as the last createEntity
			// argument.
			String parentUrl = meReq.getAgentRootUrl(hostname, port);

			entName = hostname;

			logWriter.println("Create host in under parent: " + parentEntity);
			String hostUrl = smReq.createEntity(parentEntity, entName, description, hostname, agentIp, sysObject, location, attributes,
																					password, extension, discoveryStatus, entType, contact, assocations, assocations, assocations, parentUrl);

		} catch (Exception ex) {
			// Any failure during entity creation is reported through handleErrors with the
			// exception message.
			handleErrors("Error in create entity: " + ex.getMessage());
		}
	}
}
