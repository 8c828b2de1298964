/*
 * Validates a map of deployment parameters and then records an SAP application server deployment
 * in the demo database through DBMgrForDemo. execute checks the required values one at a time and
 * passes the cleaned values to deploySAPAppServer. That method looks up the central instance SID
 * and the target host ID, creates a resource group on that host, and adds a logical host resource
 * and three NFS mount resources to it. Only if all four succeed does it add the application server
 * resource and run ModifyResourceGroup on the group. Five-second sleeps between steps simulate
 * server activity.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * This class does the necessary function calls to deploy an SAP application
 * server
 * <P>
 */
public class DeploySAPAppServerWithServerGroup extends SpsAbstractFunction {
    /**
     * Deploy SAP application server
     * <p>
     * 
     * @param parameter
     *            Map , Map of deployment parameters
     * @return boolean true if success, else false, corresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(Map parameter) {
        appendLog(LogManager.LOG_DEBUG, "DeploySAPAppServer");
        
        // Check parameter
        String resourceID = (String)parameter.get(SpsIdentifier.PARAM_RESOURCEID);
        // Each check sets the error and returns false as soon as it fails, so only the first bad
        // parameter is reported and later ones are never looked at.
        if (resourceID == null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);
        
        String logicalHost = (String)parameter.get(SpsIdentifier.PARAM_LOGICAL_HOST);
        if (logicalHost == null) {
            setError(SpsIdentifier.PARAM_LOGICAL_HOST + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_LOGICAL_HOST + "=" + logicalHost);
        
        String targetHost = (String)parameter.get(SpsIdentifier.PARAM_TARGET_HOST);
        if (targetHost == null) {
            setError(SpsIdentifier.PARAM_TARGET_HOST + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_TARGET_HOST + "=" + targetHost);
        
        String sysnum = (String)parameter.get(SpsIdentifier.PARAM_SAP_SYSNUM);
        if (sysnum == null) {
            setError(SpsIdentifier.PARAM_SAP_SYSNUM + " not set");
            return false;
        }
        // A value that is not a number makes parseInt throw NumberFormatException out of execute
        // instead of returning false. The original string, not i, is passed on, so "07" passes the
        // range check as 7 and still appears as "07" in the generated names.
        int i = Integer.parseInt(sysnum);
        if (i <0 || i >99) {
            setError(SpsIdentifier.PARAM_SAP_SYSNUM + " not IN Range 0..99");
            return false;
        }
        
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SYSNUM + "=" + sysnum);
        
        String profile = (String)parameter.get(SpsIdentifier.PARAM_SAP_PROFILE);
        if (profile == null) {
            setError(SpsIdentifier.PARAM_SAP_PROFILE + " not set");
            return false;
        }
        // The comparison ignores case, so "Medium" or "LARGE" is accepted. The value is only
        // validated here.
        if(!(profile.equalsIgnoreCase("small") || 
                profile.equalsIgnoreCase("medium") || 
                profile.equalsIgnoreCase("large"))) {
            setError(SpsIdentifier.PARAM_SAP_PROFILE + ": \"" + profile + "\" unkown");  
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_PROFILE + "=" + profile);
        
        String srmProject = (String)parameter.get(SpsIdentifier.PARAM_SAP_SRMPROJECT);
        // The SRM project is optional, and a missing entry falls back to the literal project name
        // "default".
        if(srmProject == null){
            appendLog(LogManager.LOG_INFO, "DeploySAPAppServer: srmProject is null. Assuming default as the value");
            srmProject = "default";
        }
            
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SRMPROJECT + "=" + srmProject);
        
        String instance = (String)parameter.get(SpsIdentifier.PARAM_SAP_INSTANCE);
        if (instance == null) {
            setError(SpsIdentifier.PARAM_SAP_INSTANCE + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_INSTANCE + "=" + instance);
        
        String[] servergroups = null;
        String groups = (String)parameter.get(SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST);
        // A missing entry and the literal text "null" both leave the array null. Splitting does
        // not trim, so "A, B" gives "A" and " B".
        if (groups!=null && !groups.equals("null")) {
            servergroups = groups.split(",");
            appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_SERVERGROUP_LIST + "=" + groups);
        }
        String[] logongroups = null;
        // groups is reused here for the logon group list, after the server group list has been
        // split.
        groups = (String)parameter.get(SpsIdentifier.PARAM_SAP_LOGONGROUP_LIST);
        if (groups!=null && !groups.equals("null")) {
            logongroups = groups.split(",");
            appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_LOGONGROUP_LIST + "=" + groups);
        }
        
        String interfaceName = (String)parameter.get(SpsIdentifier.PARAM_INTERFACE);
        if (interfaceName == null) {
            setError(SpsIdentifier.PARAM_INTERFACE + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_INTERFACE + "=" + interfaceName);
        
        String interfaceType = (String)parameter.get(SpsIdentifier.PARAM_INTERFACETYPE);
        if (interfaceType == null) {
            setError(SpsIdentifier.PARAM_INTERFACETYPE + " not set");
            return false;
        }
        // Only "c" or "m" is accepted, in either case.
        if(!(interfaceType.equalsIgnoreCase("c") || 
                interfaceType.equalsIgnoreCase("m"))) {
            setError(SpsIdentifier.PARAM_INTERFACETYPE + ": \"" + interfaceType + "\" unkown");  
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_INTERFACETYPE + "=" + interfaceType);
        
        // Optional parameter
        String exceptionFile = (String)parameter.get(SpsIdentifier.PARAM_SAP_EXCEPTIONFILE);
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_EXCEPTIONFILE + "=" + exceptionFile);
        
        // The logon groups go in as the logon argument and the server groups as the rfc argument.
        return deploySAPAppServer(resourceID,sysnum,targetHost,logicalHost,srmProject,
                interfaceType,interfaceName,logongroups,servergroups,exceptionFile);
        
    }
    
    
    /**
     * This utility function creates the resource group and resources of an
     * SAP application server
     *  
     * @return boolean true if success, else false
     */
    public boolean deploySAPAppServer(String sapciID,String sysNum,String targetHost,String logicalHost,
            String srmProject,
            String interfaceType,String interfaceName,
            String[] logon,String[] rfc,
            String exceptionFile) {
        // Some default values
        String sid = null;
        // sid and hostID keep their defaults until a matching row is read; deployment
        // stops if no row matches.
        String name = null;
        // A host ID of 0 cannot be told apart from a real ID, so hostFound records whether any
        // host row was read.
        int hostID = 0;
        boolean hostFound = false;
        int rgID = 0;
        // result is cleared by failed logical host or mount saves, which do not stop the run. It
        // decides whether the application server is created.
        boolean result = true;
        
        appendLog(LogManager.LOG_DEBUG, "Deploy SAP Application Server");
        // Simulate server activity
        try{Thread.sleep(5000);}catch (Exception e){}
        
        // Read SID for SAP central instance 
        try{
            // If several rows match, the SID of the last row wins, upper-cased. A null ResultSet
            // leaves sid null, so the check below fails.
            ResultSet rs = DBMgrForDemo.getResourceByCompID(sapciID);
            if (rs!=null) {
                while (rs.next()) {
                    sid = rs.getString("SID").toUpperCase();
                }
                rs.close();
            }
        } catch (SQLException se) {
            setError("Read SID\n" + se.getMessage());
            return false;
        }
        if (sid == null) {
            setError("Read SID\nNo SID found for " + sapciID);
            return false;
        }
        
        // Read ID for target host
        try {
            // As with the SID, the last matching row supplies the host ID.
            ResultSet rs = DBMgrForDemo.getPhysicalHostInfo(targetHost);
            if (rs!=null) {
                while (rs.next()) {
                    hostID = rs.getInt("ID_PhysicalHost");
                    hostFound = true;
                }
                rs.close();
            }
        } catch (SQLException se) {
            setError("Read target host ID\n" + se.getMessage());
            return false;
        }
        if (!hostFound) {
            setError("Read target host ID\nNo host found for " + targetHost);
            return false;
        }
        
        // Create resource group
        // Example: C11_00_lhost-C11_CI_RG
        name = sid + "_" + sysNum + "_" + logicalHost + "_" + "RG";
        // With SID C11, system number 00 and logical host lhost, the code builds the group name
        // C11_00_lhost_RG.
        appendLog(LogManager.LOG_INFO, "Create ResourceGroup " + name);
        
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // The returned ID becomes rgID, which every resource below is attached to. If the
            // group cannot be saved, the method stops before any resource is created.
            rgID = DBMgrForDemo.saveResourceGroup(null,name,
                    ResourceGroup.SPS_ENV_SPS,true,hostID);
                            
        } catch (SQLException se) {
            setError("Can't create ResourceGroup " + name + "\n" + se.getMessage());
            return false;
        }
        
        // Create resource logical host
        name = logicalHost;
        appendLog(LogManager.LOG_INFO, "Create Resource " + Resource.RESOURCE_TYPE_LOGICALHOST + ": " + name);
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // Unlike the group save, a failure here only clears result and records the error. The
            // mount resources are still attempted.
            DBMgrForDemo.saveResource(null, name, Resource.RESOURCE_TYPE_LOGICALHOST, null, 
                    null, null, interfaceType, interfaceName, rgID, 2, null, null);
                    
        } catch (SQLException se) {
            setError("Can't create Resource " + name + "\n" + se.getMessage());
            result = false;
        }

        // Create resource for /usr/sap/<sapsid>
        name = "/usr/sap/"+sid;
        appendLog(LogManager.LOG_INFO, "Create Resource " + Resource.RESOURCE_TYPE_NFSMOUNT + ": " + name);
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // Mounts /usr/sap/<SID>, for example /usr/sap/C11, in the same group. Failure handling
            // is the same as for the logical host.
            DBMgrForDemo.saveResource(null, name, Resource.RESOURCE_TYPE_NFSMOUNT, null, 
                    null, null, null, null, rgID, 2, null, null);
                    
        } catch (SQLException se) {
            setError("Can't create Resource " + name + "\n" + se.getMessage());
            result = false;
        }
        
        // Create resource for /sapmnt/<sapsid>
        name = "/sapmnt/"+sid;
        appendLog(LogManager.LOG_INFO, "Create Resource " + Resource.RESOURCE_TYPE_NFSMOUNT + ": " + name);
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // Mounts /sapmnt/<SID>, for example /sapmnt/C11.
            DBMgrForDemo.saveResource(null, name, Resource.RESOURCE_TYPE_NFSMOUNT, null, 
                    null, null, null, null, rgID, 2, null, null);
                    
        } catch (SQLException se) {
            setError("Can't create Resource " + name + "\n" + se.getMessage());
            result = false;
        }
        
        // Create resource /usr/sap/trans
        name = "/usr/sap/trans";
        appendLog(LogManager.LOG_INFO, "Create Resource " + Resource.RESOURCE_TYPE_NFSMOUNT + ": " + name);
        try{Thread.sleep(5000);}catch (Exception e){}
        
        try {
            // /usr/sap/trans does not depend on the SID, so each deployment adds a resource with
            // this same name to its own group.
            DBMgrForDemo.saveResource(null, name, Resource.RESOURCE_TYPE_NFSMOUNT, null, 
                    null, null, null, null, rgID, 2, null, null);
                    
        } catch (SQLException se) {
            setError("Can't create Resource " + name + "\n" + se.getMessage());
            result = false;
        }
        
        // Create application server
        name = sid + "_" + sysNum + "_" + logicalHost + "_" + "AP";
        // The name follows the group pattern with an AP suffix, for example C11_00_lhost_AP. Both
        // log lines are written whether or not the server is created.
        appendLog(LogManager.LOG_INFO, "Create Resource " + Resource.RESOURCE_TYPE_APPSERVER + ": " + name);
        appendLog(LogManager.LOG_INFO, "Modify Logon/RFC Groups for " + Resource.RESOURCE_TYPE_APPSERVER + ": " + name);
        try{Thread.sleep(5000);}catch (Exception e){}
        
        // The application server is created only if the logical host and all three mounts were
        // saved. Otherwise only the error is set, and the group and any saved resources remain.
        if (result) {
            try {
                // new Integer turns "07" into 7 for this call. The logon and rfc arrays may be
                // null when their parameters were absent or "null".
                DBMgrForDemo.saveResource(null, name, Resource.RESOURCE_TYPE_APPSERVER, srmProject,
                        sid, new Integer(sysNum), null,null, rgID, 2, logon, rfc);
            } catch (SQLException se) {
                setError("Can't create Resource " + name + "\n" + se.getMessage());
                // Returning here skips ModifyResourceGroup and leaves the group and its four
                // resources in place.
                return false;
            }
            
            // Run ModifyResourceGroup on the new resource group in modes 2 and 1
            ModifyResourceGroup mrg = new ModifyResourceGroup();
            // The ModifyResourceGroup instance is given this function's scheduling job before it
            // runs.
            mrg.setSchedulingJob(this.getSchedulingJob());
            // The group is addressed as "ID" followed by its number, for example ID42. It runs in
            // mode 2 and then in mode 1. Neither return value is checked, so a failure there does
            // not change result.
            mrg.execute("ID"+rgID,2,null);
            mrg.execute("ID"+rgID,1,null);
        }
		else 
			setError("Can't create Resource " + name);
			
        // Reaching this point, the method returns true only when every resource save succeeded.
        return result;
    }
}
