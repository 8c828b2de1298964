/*
 * Removes an SAP application server resource group, but only one whose createdBy variable is
 * "N1AA". For each AppServer resource in the group, it first finds the logon groups ('L') and RFC
 * server groups ('S') that list the server's instance, and removes the instance from them with
 * ModifySAPServerGroups. It then stops the group through ModifyResourceGroup and deletes it with
 * startStopDeleteGroup on the component's host. Failures while detaching from groups or stopping
 * are only logged, and the delete still runs. The delete result alone decides whether execute
 * returns true.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.Host;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.Map;
import java.util.Vector;

public class RemoveSAPAppServer extends SpsAbstractFunction  {
    
    /**
     * Map entry point: only the resource ID is read and checked before delegating.
     */
    public boolean execute(Map functionInputs) { 
        this.appendLog(LogManager.LOG_DEBUG, 
                "RemoveSAPAppServer");
        
        String resourceID = 
            (String)functionInputs.get(SpsIdentifier.PARAM_RESOURCEID);
        
        // check/set input for 'ResourceID'
        if ( resourceID == null ) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        this.appendLog(LogManager.LOG_DEBUG, 
                       SpsIdentifier.PARAM_RESOURCEID 
                       + "=" + resourceID);
        
        // The resource ID serves as the group ID of the one-argument overload.
        return execute(resourceID);
    }
    
    /**
     * Returns true only when the delete succeeds. It returns false when the group was not created
     * by N1AA, when the delete fails, or when any step throws.
     */
    public boolean execute(String groupID) {
        try {
            this.appendLog(LogManager.LOG_DEBUG,
                "RemoveSAPAppServer: getting varset for the given group installed component ID");
            GeneratedVariableSettings varset = 
                spsGetInstalledComponentVarset(groupID);
            
            // If createdBy is missing, equals throws and the catch turns that into false.
            String createdBy = varset.getVarValue
                ("com.sun.sap#Generic:createdBy");
            if (createdBy.equals("N1AA")) {
                // Remove the AS from Logon and Server Groups, before removing
                // the Appserver
                removeASFromLogonAndServerGroups(groupID);
                // Stop the group
                ModifyResourceGroup mrGroup = new ModifyResourceGroup();
                // A failed stop is logged twice and the method continues. It does not return.
                boolean result = mrGroup.execute(groupID, 0);
                if (!result) {
                    this.appendLog(LogManager.LOG_ERROR,
                        "RemoveSAPAppServer: Unable to stop the group");
                    // But proceed anyway with remove
                    this.appendLog(LogManager.LOG_ERROR,
                        "RemoveSAPAppServer: Proceeding with remove");
                }
                // Remove the group
                // Get the host
                Host host = spsGetInstalledComponentHost(groupID);
                String groupName = varset.getVarValue
                    ("com.sun.sap#Generic:groupName");
                
                this.appendLog(LogManager.LOG_DEBUG,
                    "RemoveSAPAppServer: Deleting the group");
                // 3 = delete
                result = this.startStopDeleteGroup
                    (3, groupName, null, null, null,
                        host.getName(), false);
                if (!result) {
                    this.appendLog(LogManager.LOG_ERROR,
                        "RemoveSAPAppServer: Unable to remove the SAP Appserver");
                    return false;
                } else {
                    this.appendLog(LogManager.LOG_INFO,
                        "RemoveSAPAppServer: Successfully removed the SAP Appserver");
                    return true;
                }
            } else {
                // Groups created by anyone else are left untouched. Control falls through to
                // return false.
                this.appendLog(LogManager.LOG_DEBUG,
                    "RemoveSAPAppServer: Given appserver group is not created by the N1AA user. Hence, cannot remove this group");
            }
        }
        catch (Exception e) {
            appendLog(LogManager.LOG_ERROR, e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Detaches every AppServer resource of the group from the logon groups and RFC server groups
     * that contain its instance. It returns true even when listing or modifying fails, because
     * those outcomes are only logged. It returns false only when an exception escapes.
     */
    public boolean removeASFromLogonAndServerGroups(String groupID) {
        try {
            // Get the group resources
            ListResources ls = new ListResources();
            // The resource list is read only if execute succeeded and getResources returned an
            // array. Otherwise, only an error is logged.
            boolean result = ls.execute(groupID);
            
            Resource[] rsrcs = ls.getResources();
            if (result && rsrcs != null) {
                // Traverse the resources and find the AS
                for (int i=0; i<rsrcs.length; i++) {
                    Resource rsrc = rsrcs[i];
                    // Only the exact type "AppServer" matches. Resources of type
                    // AppServerWithDefaultExceptionFile are skipped.
                    if (rsrc.getResourceType().equals(
                            Resource.RESOURCE_TYPE_APPSERVER)) {
                        this.appendLog(LogManager.LOG_DEBUG,
                            "RemoveSAPAppServer: Found an appserver component");
                        // Get the Resource properties
                        Map vs = rsrc.getResourceProperties();
                        // Get the ciLhName, asLhName, sapSid, asSysInstNo and
                        // asHost
                        String ciLhName = (String)vs.get
                            ("com.sun.sap#Generic:ciLhName");
                        String asLhName = (String)vs.get
                            ("com.sun.sap#Generic:asLhName");
                        String sapSid = (String)vs.get
                            ("com.sun.sap#Generic:sapSid");
                        String asSysInstNum = (String)vs.get
                            ("com.sun.sap#Generic:asSystemInstanceNumber");
                        
                        // The server's physical host is used both to list groups and to run the
                        // modify plan.
                        String asHost = rsrc.getPhysicalHost();
                        // SAP lists instances as logical host, SID and number joined by
                        // underscores. For example, "lh1", "ABC" and "02" give "lh1_ABC_02". A
                        // missing property appears as the text null in the name.
                        String sapInstanceToModify = asLhName+"_"+sapSid+"_"+
                            asSysInstNum;
                        
                        // Get the Logon Groups
                        ListSAPServerGroups listGrps = 
                            new ListSAPServerGroups();
                        this.appendLog(LogManager.LOG_DEBUG,
                            "RemoveSAPAppServer: Getting Logon Groups");
                        // ListSAPServerGroups takes the SID before the CI logical host.
                        // ListInstancesOfServerGroup below takes them the other way round.
                        result = listGrps.execute(sapSid, ciLhName, 
                            'L', asHost);
                        
                        String[] lGroups = listGrps.getSapServerGroups();
                        // If listing logon groups fails, an error is logged and processing goes on
                        // to the RFC server groups.
                        if (result && lGroups != null) {
                            this.appendLog(LogManager.LOG_INFO,
                                "RemoveSAPAppServer: Found "+lGroups.length+
                                " Logon groups");
                            Vector lgrps = new Vector();
                            for (int j=0; j<lGroups.length; j++) {
                                ListInstancesOfServerGroup instances = 
                                    new ListInstancesOfServerGroup();
                                this.appendLog(LogManager.LOG_DEBUG,
                                    "RemoveSAPAppServer:Get instances for "+
                                    "group "+lGroups[j]);
                                // A group whose instances cannot be listed is skipped without a
                                // log entry.
                                result = instances.execute(ciLhName, sapSid, 
                                    'L', lGroups[j], asHost);
                                if (result) {
                                    String[] sapInstances = 
                                        instances.getSapInstances();
                                    this.appendLog(LogManager.LOG_DEBUG,
                                        "RemoveSAPAppServer: Got "+sapInstances
                                        .length+" instances for the group "+
                                        lGroups[j]);
                                    for (int k=0; k<sapInstances.length; k++) {
                                        // Names are compared after trimming. The break stops at
                                        // the first match, so each group is collected at most
                                        // once.
                                        if (sapInstances[k].trim().equals(
                                            sapInstanceToModify)) {
                                            this.appendLog(LogManager.LOG_DEBUG,
                                                "RemoveSAPAppServer: Group, "+
                                                lGroups[j]+" contains the "+
                                                "instance "+sapInstanceToModify);
                                            lgrps.add(lGroups[j]);
                                            break;
                                        }
                                    }
                                }
                            }
                            // All matching logon groups go to a single plan run instead of one run
                            // per group.
                            if (lgrps.size() > 0) {
                                String[] logonGroups = new String[lgrps.size()];
                                lgrps.copyInto(logonGroups);
                                ModifySAPServerGroups modifyServerGroups = 
                                    new ModifySAPServerGroups();
                                this.appendLog(LogManager.LOG_DEBUG, 
                                    "Calling ModifySAPServerGroups for logon groups");
                                // The host-form overload is used. The plan runs on the app
                                // server's host, with the CI logical host and SID, group type 'L'
                                // and command 'R'.
                                boolean retval = modifyServerGroups.execute
                                    (asHost,ciLhName,sapSid,
                                        'L', 
                                    sapInstanceToModify,'R', 
                                    logonGroups);
                                // The outcome is only logged and does not change this method's
                                // return value.
                                if (!retval) {
                                    this.appendLog(LogManager.LOG_ERROR,
                                        "RemoveSAPAppServer: Error in removing"+
                                        " the appserver from logon groups");
                                } else {
                                    this.appendLog(LogManager.LOG_INFO,
                                        "RemoveSAPAppServer: Successfully removed the"+
                                        "appserver from the logon groups");
                                }
                            } else {
                                this.appendLog(LogManager.LOG_INFO,
                                    "RemoveSAPAppServer: None of the logon groups "+
                                    "contain the appserver instance");
                            }
                        } else {
                            this.appendLog(LogManager.LOG_ERROR,
                                "RemoveSAPAppServer: Error in getting the logon groups");
                        }
                        
                        // Get the RFC Server Groups
                        listGrps = new ListSAPServerGroups();
                        this.appendLog(LogManager.LOG_DEBUG,
                            "RemoveSAPAppServer: Get the RFC server groups");
                        result = listGrps.execute(sapSid, ciLhName, 
                            'S', 
                                asHost);
                        
                        String[] sGroups = listGrps.getSapServerGroups();
                        
                        // If listing the server groups fails, the failure is logged and this
                        // resource is finished.
                        if (result && sGroups != null) {
                            this.appendLog(LogManager.LOG_DEBUG,
                                "RemoveSAPAppServer: Found "+sGroups.length+" "+
                                "server groups");
                            Vector sgrps = new Vector();
                            for (int j=0; j<sGroups.length; j++) {
                                // For each server Group, get the instances in
                                // that group
                                ListInstancesOfServerGroup instances = 
                                    new ListInstancesOfServerGroup();
                                this.appendLog(LogManager.LOG_DEBUG,
                                    "RemoveSAPAppServer: Get instances in "+
                                    " server group "+sGroups[j]);
                                // Same argument order as the logon-group lookup, with 'S' as the
                                // group type.
                                result = instances.execute(ciLhName, sapSid, 
                                    'S', 
                                    sGroups[j], asHost);
                                if (result) {
                                    String sapInstances[] = 
                                        instances.getSapInstances();
                                    this.appendLog(LogManager.LOG_DEBUG,
                                        "RemoveSAPAppServer: Found "+sapInstances
                                        .length+" instances in group "+sGroups[j]);
                                    // Trimmed comparison and break, as for logon groups, so each
                                    // server group is added once.
                                    for (int k=0; k<sapInstances.length; k++) {
                                        if (sapInstances[k].trim().equals(
                                            sapInstanceToModify)) {
                                            this.appendLog(LogManager.LOG_DEBUG,
                                                "RemoveSAPAppServer: Server "+
                                                "group "+sGroups[j]+" contains"+
                                                " the instance "+
                                                sapInstanceToModify);
                                            
                                            sgrps.add(sGroups[j]);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (sgrps.size() > 0) {
                                String[] serverGroups = new String[sgrps.size()];
                                sgrps.copyInto(serverGroups);
                                this.appendLog(LogManager.LOG_DEBUG,
                                    "Calling ModifySAPServerGroups for server groups");
                                ModifySAPServerGroups modifyServerGroups = 
                                    new ModifySAPServerGroups();
                                // Removes the instance from all collected server groups in one
                                // plan run on the app server's host.
                                boolean retval = modifyServerGroups.execute(asHost,
                                    ciLhName,sapSid, 
                                    'S', 
                                    sapInstanceToModify,
                                    'R', serverGroups);
                                if (!retval) {
                                    this.appendLog(LogManager.LOG_ERROR,
                                        "RemoveSAPAppServer: Error in removing "+
                                        "the appserver from server groups");
                                } else {
                                    this.appendLog(LogManager.LOG_INFO,
                                        "RemoveSAPAppServer: Successfully removed the"+
                                        "appserver from the server groups");
                                }
                            } else {
                                this.appendLog(LogManager.LOG_INFO,
                                    "RemoveSAPAppServer: None of the server groups"+
                                    " contain the appserver instance");
                            }
                        } else {
                            this.appendLog(LogManager.LOG_ERROR,
                                "RemoveSAPAppServer: Error in getting the server groups");                         
                        }
                    }
                }
            } else {
                this.appendLog(LogManager.LOG_ERROR, 
                    "RemoveSAPAppServer: Error in getting the" +
                    "group resources while trying to remove appserver from logon" +
                    " and server groups");
            }
            // Reached after all resources are processed, whatever the individual results were.
            return true;
        } 
        catch (Exception e) {
            // Only an exception, such as a null property map or type, leads to false.
            appendLog(LogManager.LOG_ERROR, e.getMessage());
            e.printStackTrace();
            return false;
        }       
    }
}
