/*
 * Lists the resources that depend on one resource group. The Map and shorter overloads all funnel
 * into the three-argument execute. It fetches the group's dependency records, loads the dependant
 * components and builds a Resource from each one's generated variables. It then resolves each
 * resource's host and port and attaches the cached status from the database. Resources collect in
 * resourceVector and are copied into resources, which getResources, getResult and print read.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.AppInstance;
import com.sun.n1.sps.model.host.Host;
import com.sun.n1.sps.model.host.HostID;
import com.sun.n1.sps.model.install.Dependency;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
    ListResources retrieves from SPS the resources that depend on
    a resource group, together with their host and cached status.
    */

public class ListResources extends SpsAbstractFunction {

    public static String PARAM_SERVER_GROUP = SpsIdentifier.PARAM_SERVER_GROUP;

    /**
     * Stays null unless at least one resource was collected.
     */
    private Resource[] resources = null;
    /**
     * Collects each built Resource before the final copy into the array.
     */
    private Vector resourceVector = new Vector();

    public ListResources() {
        }

    /**
     * Returns false without calling SPS when the group ID parameter is absent.
     */
    public boolean execute(Map map) {
        // get the resource group ID from map and call execute()
        String resourceGroupID = null;
        resourceGroupID = (String)map.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
        if (resourceGroupID == null ) {
        	setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
                return false;
                }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + resourceGroupID);
        return execute(resourceGroupID);
        }

    /**
     * internalCall false drops components lacking the Generic compType variable.
     */
    public boolean execute(String resourceGroupID) {
        return execute(resourceGroupID,null,false);
        }
       
    public boolean execute(String resourceGroupID, Host resourceGrpHost) {
        return execute(resourceGroupID,resourceGrpHost,false);
        }
	    
    /**
     * Both extra arguments are optional. A non-null resourceGrpHost becomes every resource's host
     * and skips the per-resource host lookup. internalCall true keeps components without the
     * Generic compType and fills them from AppServerWithExceptionFile variables. Returns false
     * only when an exception escapes, after setting the error; a group with no dependants or no
     * loadable components still returns true.
     */
    public boolean execute(String resourceGroupID, Host resourceGrpHost, boolean internalCall) {
        try {
            Map args = new HashMap();
            args.put("ID", resourceGroupID);
            Dependency[] depends = (Dependency[])getSpsManager().sps_execute("cdb.ic.lod", args);
	        if ( depends != null && depends.length > 0 ) {
                // Dependant IDs are passed as strings, one per dependency record.
                String[] ids = new String[depends.length];
                for ( int i=0; i < depends.length; i++ ) {
	                ids[i] = depends[i].getDependantInstalledComponentID().toString();
                    System.out.println("ADDING " + depends[i].getDependantInstalledComponentID().toString());
	            }

	            //Get all the installed componentbeans for the dependencies.
	            args.clear();
	            args.put("IDs", ids);
	            InstalledComponentBean[] inComps = (InstalledComponentBean[])getSpsManager().sps_execute("cdb.ic.la", args);
             
                if ( inComps != null && inComps.length > 0 ) {
                    //There are resources in the group. Go thru them.
                    for (int x=0;x<inComps.length; x++) {
                        Resource r = new Resource();
                        r.setComponentID(inComps[x].getInstalledComponent().getID().toString()); 
                        GeneratedVariableSettings varSet = inComps[x].getGeneratedVariableSettings();
                        // Without a varset the resource is logged but still listed, carrying only
                        // its component ID, host and status.
                        if (varSet != null) {
                        	String compType = (String)varSet.getVarValue("com.sun.sap#Generic:compType");
                        	if ( compType != null ) {
                        		r.setResourceName((String)varSet.getVarValue("com.sun.sap#Generic:resourceName"));
                        		r.setResourceGroup((String)varSet.getVarValue("com.sun.sap#Generic:groupName"));
                        		r.setResourceType((String)varSet.getVarValue("com.sun.sap#Generic:compType"));
                        		r.setEnvironmentType((String)varSet.getVarValue("com.sun.sap#Generic:envType"));
                        		r.setVarSetName(varSet.getName());
                                r.setResourceProperties(SpsUtil.convertToMap(varSet));
                                r.setResourceInstallPath((String)varSet.getVarValue("com.sun.sap#Generic:installPath"));
                                r.setExtendedType(inComps[x].getComponent().getExtendsTypeName());
                        	        } else {
                        		// Only internal callers keep components that lack the Generic
                        		// compType.
                        		if ( ! internalCall )
                        			continue;
                       			r.setResourceName((String)varSet.getVarValue("com.sun.sap#AppServerWithExceptionFile:resourceName"));
                        			r.setResourceGroup((String)varSet.getVarValue("com.sun.sap#AppServerWithExceptionFile:groupName"));
                        			r.setResourceType((String)varSet.getVarValue("com.sun.sap#AppServerWithExceptionFile:sys.name"));
                        			r.setEnvironmentType((String)varSet.getVarValue("com.sun.sap#AppServerWithExceptionFile:envType"));
                        			r.setVarSetName(varSet.getName());
                        			r.setResourceProperties(SpsUtil.convertToMap(varSet));
                        			r.setResourceInstallPath((String)varSet.getVarValue("com.sun.sap#AppServerWithExceptionFile:installPath"));
                        			r.setExtendedType(inComps[x].getComponent().getExtendsTypeName());
                        	        }
                         } else
                        	  appendLog(LogManager.LOG_ERROR, "ListResources: " +
                                          " Unable to retrieve component variables for component " + r.getComponentID());
                         Host h = null;
                         // Each resource's host is resolved separately; if the lookup throws, that
                         // resource is skipped.
                         if ( resourceGrpHost == null ){
                        	appendLog(LogManager.LOG_INFO, "No resource group host ");
                     		try {
                     			HostID hID = inComps[x].getHostID();
                     			h = (Host)getSpsManager().sps_convert(hID.toString(), "com.sun.n1.sps.model.host.Host");
                     			} catch (Exception e ) {
                     			appendLog(LogManager.LOG_ERROR, "ListResources Unable to get the host on which the resource is installed");	
                     			continue; 	
                     			}
                        } else {
                        	h = resourceGrpHost;   	
                        }
                       if ( h != null ) {
                        	r.setPhysicalHost((String)h.getName());
                            // The port is set only when the host has an app instance.
                            AppInstance hostRA = h.getAppRA();
                            if ( hostRA != null )
                                r.setPort(String.valueOf(hostRA.getPort()));
                        }
                       ResourceCache c = null;
                       try {
                       		// The status is keyed by component ID and host name, so the host must
                       		// be set first; a database error leaves the status unset.
                       		c = DatabaseManager.getResourceState(r.getComponentID(),r.getPhysicalHost());
                       		} catch (SQLException e) {
                       			appendLog(LogManager.LOG_ERROR, "ListResources Error in reading Database cache");
                      		}
                       	if ( c != null )
                       		r.setStatus(c.getStatus(),c.getLastUpdate());
                       else
                       			appendLog(LogManager.LOG_DEBUG, "ListResources: " + r.getComponentID() + " not found in DB");
                       resourceVector.add(r);
                    }
	            } else 
					appendLog(LogManager.LOG_ERROR, "Unable to get resources in the resource group");
                // Copied only when non-empty, so resources stays null if nothing was collected.
                if ( resourceVector.size() > 0 ) {
                    resources = new Resource[resourceVector.size()]; 
                    resourceVector.copyInto(resources);
        	        }
	         } else {
	        	appendLog(LogManager.LOG_INFO, "Group has no resources");
	        }
		} catch ( Exception e ) {
			// Any exception, including a failed SPS call, sets this error and returns false.
			setError("Unable to communicate with SPS master server");
			appendLog(LogManager.LOG_ERROR, e.getMessage());
	        e.printStackTrace();
			return false;
			}
	
        return true;
        }
  

        public Resource[] getResources() {
        return resources;
        }
    
    public Object getResult() {
        return (Object) resources;
        }
    
    /**
     * One line per resource from its toString; an empty string when there are no resources.
     */
    public String print() {
        String output = "";
	if (resources == null) {
	    return output;
	    }
        for(int i=0; i<resources.length; i++) {
            output += resources[i].toString() + "\n";
            }
        return output;
        }

    }
