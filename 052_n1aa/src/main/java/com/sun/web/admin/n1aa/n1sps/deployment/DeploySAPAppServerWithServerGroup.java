/*
 * Validates the parameters for deploying an SAP application server, deploys it through
 * DeploySAPAppServer, then assigns the new instance to logon groups and server groups through
 * ModifySAPServerGroups. Each required value is checked in turn, and the first one missing or
 * invalid sets an error and ends the call with false. The two group lists are optional, and group
 * changes run only after the deployment succeeds. The result is false when the deployment fails or
 * when either group change fails.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.Map;

public class DeploySAPAppServerWithServerGroup extends SpsAbstractFunction {

    public boolean execute(Map h) {
        String resourceID = null;
        String logicalHost = null;
        String targetHost = null;
        String sysnum = null;
        String profile = null;
        String srmProject = null;
        String instance = null;
        String interfaceName = null;
        String interfaceType = null;
        String exceptionFile = null;
        String[] servergroups = null;
        String[] logongroups = null;
      	appendLog(LogManager.LOG_DEBUG,"DeploySAPAppServer");
        resourceID =  (String)h.get(SpsIdentifier.PARAM_RESOURCEID);
	if(resourceID == null) {
	    setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
	    return false;
	}
	appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);

        logicalHost = (String)h.get(SpsIdentifier.PARAM_LOGICAL_HOST);
        if(logicalHost == null) {
            setError(SpsIdentifier.PARAM_LOGICAL_HOST + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_LOGICAL_HOST + "=" + logicalHost);

        targetHost = (String)h.get(SpsIdentifier.PARAM_TARGET_HOST);
        if(targetHost == null) {
            setError(SpsIdentifier.PARAM_TARGET_HOST + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_TARGET_HOST + "=" + targetHost);
        
        sysnum = (String)h.get(SpsIdentifier.PARAM_SAP_SYSNUM);
        if(sysnum == null) {
            setError(SpsIdentifier.PARAM_SAP_SYSNUM + " not set");
            return false;
        }
	// A value that is not a number makes parseInt throw NumberFormatException, which is not caught
	// here and leaves execute; "07" parses to 7 and passes the range check.
	int i = Integer.parseInt(sysnum);
	if(i < 0 || i > 99) {
            setError(SpsIdentifier.PARAM_SAP_SYSNUM + " not IN Range 0..99");
            return false;
	}
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SYSNUM + "=" + sysnum);
        
        profile = (String)h.get(SpsIdentifier.PARAM_SAP_PROFILE);
        if(profile == null) {
            setError(SpsIdentifier.PARAM_SAP_PROFILE + " not set");
            return false;
        }
        // The comparison ignores case, so "Small" or "LARGE" are accepted and passed on unchanged.
        if((profile.equalsIgnoreCase("small") || profile.equalsIgnoreCase("medium") || 
           profile.equalsIgnoreCase("large")) == false) {
            setError(SpsIdentifier.PARAM_SAP_PROFILE + ": \"" + profile + "\" unkown");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_PROFILE + "=" + profile);

        // The SRM project is optional; when absent the log shows "=null" and null is passed to the
        // deployment.
        srmProject = (String)h.get(SpsIdentifier.PARAM_SAP_SRMPROJECT);
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SRMPROJECT + "=" + srmProject);

        // The instance is required even though the deployment call does not take it, because both
        // group changes are keyed on it.
        instance = (String)h.get(SpsIdentifier.PARAM_SAP_INSTANCE);
        if(instance == null) {
            setError(SpsIdentifier.PARAM_SAP_INSTANCE + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_INSTANCE + "=" + instance);

        String groups = (String)h.get(SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST);
        // The literal string "null" counts as no list. A value such as "SG1,SG2" splits to two
        // names, and spaces around commas are kept as part of the names.
        if(groups != null && groups.equals("null") != true) {
            servergroups = groups.split(",");
            appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST + "=" + groups);
        }

        groups = (String)h.get(SpsIdentifier.PARAM_SAP_LOGONGROUP_LIST);
        if(groups != null && groups.equals("null") !=true) {
            logongroups = groups.split(",");
            appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_LOGONGROUP_LIST + "=" + groups);
        }

        interfaceName = (String)h.get(SpsIdentifier.PARAM_INTERFACE);
        if(interfaceName == null) {
            setError(SpsIdentifier.PARAM_INTERFACE + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_INTERFACE + "=" + interfaceName);

        interfaceType = (String)h.get(SpsIdentifier.PARAM_INTERFACETYPE);
        if(interfaceType == null) {
            setError(SpsIdentifier.PARAM_INTERFACETYPE + " not set");
            return false;
        }
        // Only "c" or "m" in either case is accepted.
        if((interfaceType.equalsIgnoreCase("c") || interfaceType.equalsIgnoreCase("m")) == false) {
            setError(SpsIdentifier.PARAM_INTERFACETYPE + ": \"" + interfaceType + "\" unkown");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_INTERFACETYPE + "=" + interfaceType);

        // The exception file is optional and may be passed on as null.
        exceptionFile = (String)h.get(SpsIdentifier.PARAM_SAP_EXCEPTIONFILE);
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_EXCEPTIONFILE + "=" + exceptionFile);

	DeploySAPAppServer app = new DeploySAPAppServer();
	ModifySAPServerGroups sgroup = new ModifySAPServerGroups();

	// Deployment must come first, and a failure returns at once without touching any groups.
	boolean rc = app.execute(resourceID, logicalHost, targetHost, sysnum, profile,
	    srmProject, interfaceName, interfaceType, exceptionFile);
	if(rc == false) {
	    return false;
	}
	rc = true;
	// Logon groups are changed before server groups, and the server-group change still runs when
	// the logon change has failed.
	if(logongroups != null) {
	    rc = sgroup.execute(resourceID, 'l', instance, 'i', logongroups);
	    if(!rc) {
		setError("DeploySAPAppServerWithServerGroup:Error in modifying SAP logon groups");
	    }
	}
	if(servergroups != null) {
	    // The &= keeps a failed logon change reflected in the result even when the server-group
	    // change succeeds.
	    rc &= sgroup.execute(resourceID, 's', instance, 'i', servergroups);
	    if(!rc) {
		setError("DeploySAPAppServerWithServerGroup:Error in modifying SAP server groups");
	    }
	}

        // With neither list given, the result is simply the successful deployment, so true.
        return rc;
    }	
}
