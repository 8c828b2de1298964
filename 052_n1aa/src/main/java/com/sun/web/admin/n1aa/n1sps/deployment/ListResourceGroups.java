/*
 * Builds the list of resource groups for one server group. GetServerGroupHosts supplies the
 * group's host names, and every SPS host is cached in allSPSHosts. Installed resource-group
 * components are then filtered by getValidResourceGroups, and their dependant components become
 * Resource objects, filed by group ID in groupToResources. One ResourceGroupThread per kept group
 * derives the group's status from that list and hands the group to addResourceGroup. execute waits
 * for the thread group to empty, then copies resGroupVector into resourceGroups, which getResult,
 * getResourceGroups and print read; hostList and allSPSHosts must be filled before
 * getValidResourceGroups runs, as execute does.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.Host;
import com.sun.n1.sps.model.host.HostID;
import com.sun.n1.sps.model.install.Dependency;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.n1.sps.model.install.InstalledComponentID;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.GetServerGroupHosts;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ListResourceGroups extends SpsAbstractFunction {
    
    /**
     * Stays null unless at least one group reached resGroupVector, so callers get null, not an
     * empty array, when nothing is found.
     */
    private ResourceGroup[] resourceGroups = null;
    /**
     * Written by the worker threads through addResourceGroup and read by execute only after all
     * threads have finished.
     */
    private Vector resGroupVector = new Vector(); 
    /**
     * Host names of the server group; getValidResourceGroups keeps only groups whose host name is
     * in this list.
     */
    private ArrayList hostList;
    /**
     * Maps a group's InstalledComponentID to an ArrayList of Resource; filled by execute before
     * any thread starts and only read by the threads, and stays null when the groups have no
     * dependants.
     */
    private HashMap groupToResources;
    /**
     * HostID to Host cache of every SPS host, consulted before falling back to a per-host
     * sps_convert call.
     */
    private Map allSPSHosts;
    
    public ListResourceGroups() {
    }
    
    /**
     * The removable flag is optional: an absent value stays null and disables filtering, while new
     * Boolean gives true only for "true" in any letter case, so "yes" becomes false.
     */
    public boolean execute(Map map) {
        // get the server group name from map and call execute()
        String serverGroup = (String)map.get(SpsIdentifier.PARAM_SERVER_GROUP);
        if ( serverGroup == null ) {
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;    
        }
        String s_removeable = (String)map.get(SpsIdentifier.PARAM_REMOVABLE);
	Boolean b_removeable = null;
        if (s_removeable != null) {b_removeable = new Boolean(s_removeable);}
        return execute(serverGroup, b_removeable);    
    }
   
    /**
     * Returns false when the host lookup fails, the server group has no hosts, or any exception
     * escapes; every other path returns true, even when no group was found and resourceGroups is
     * null.
     */
    public boolean execute(String serverGroup, Boolean removeable) {
        // Get an array of hosts in the server group.
        GetServerGroupHosts gHosts = new GetServerGroupHosts();
        // Shares this function's scheduling job with the host lookup.
        gHosts.setSchedulingJob(getSchedulingJob());
            
        Map map = new HashMap();
        map.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup);
        boolean success = gHosts.execute(map);

        if ( success == false ) {
                setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
                return false;
                }

            String hosts [] = gHosts.getHosts();
            if ( hosts.length == 0 ) {
                setError("The server group has no hosts");
                return false;
                }
            // Copied into a list so getValidResourceGroups can test membership with contains.
            hostList = new ArrayList(hosts.length);
            for ( int i=0; i < hosts.length; i++ )
                hostList.add(hosts[i]);
            
            //Get all the SAP resource groups and there dependencies. 
            Map args = new HashMap();
        	try {
        		// init all the spshosts
            	Host[] spsHosts = (Host [])getSpsManager().sps_execute("hdb.h.la", args);
            	// An empty SPS host list is logged as an error but still counts as success, with
            	// no groups.
            	if ( spsHosts == null || spsHosts.length == 0 ) {
            		appendLog(LogManager.LOG_ERROR,"No hosts found in SPS ");	
            	    return true;
            	 }
            	else
            	{
                 // Keyed by host ID because components report their host as a HostID, so most
                 // lookups avoid a call to SPS.
                 allSPSHosts = new HashMap();
            	 for ( int i = 0; i < spsHosts.length; i++)
            		 allSPSHosts.put(spsHosts[i].getID(), spsHosts[i]);		
                // The same args map is reused for each later call and cleared before new keys are
                // put.
                args.put("comp", "NM:/com/sun/sap/resourcetypes/Group");
                InstalledComponentBean[] inComps = null;
	    		inComps = (InstalledComponentBean[])getSpsManager().sps_execute("cdb.ic.lbc", args);
                if (inComps != null && inComps.length > 0 ) {
                    //Keep only the resource groups on hosts of the server group.
                    HashMap resGroupsID = getValidResourceGroups(inComps, removeable);
                    Set s = resGroupsID.keySet();
                    if (s.size() == 0) {
                    	appendLog(LogManager.LOG_DEBUG, "Server group has no resources");
                        return true;
                    }
        
                    InstalledComponentID [] groupIDs = (InstalledComponentID [])s.toArray(new InstalledComponentID[0]);
                    args.clear();
                    args.put("IDs", groupIDs);
                    Dependency[] depends = (Dependency[])getSpsManager().sps_execute("cdb.ic.lod", args);
                    if ( depends != null && depends.length > 0 ) {
		                // dependencyMap maps each dependant (a resource) to its dependee (its
		                // group); a dependant listed twice keeps only its last dependee.
		                InstalledComponentID [] ids = new InstalledComponentID[depends.length];
                        HashMap dependencyMap = new HashMap();
                        Map forDB = new HashMap();
                        for ( int i=0; i < depends.length; i++ ) {
		                    ids[i] = depends[i].getDependantInstalledComponentID();
                            dependencyMap.put(depends[i].getDependantInstalledComponentID(),
                                              depends[i].getDependeeInstalledComponentID());
                            // forDB starts as component ID strings mapped to null;
                            // getResourcesState returns the map whose values are looked up per
                            // resource below.
                            forDB.put(depends[i].getDependantInstalledComponentID().toString(), null);
		                }
                        //Get all the installed componentbeans for the dependencies.
	                    args.clear();
	                    args.put("IDs", ids);
	                    InstalledComponentBean[] dependentComps = (InstalledComponentBean[])getSpsManager().sps_execute("cdb.ic.la", args);
                        if ( dependentComps != null && dependentComps.length > 0 ) {
                            groupToResources = new HashMap();
                            try {
                            	appendLog(LogManager.LOG_INFO, "accessing DB for resource state");
                                forDB = DatabaseManager.getResourcesState(forDB);
                                appendLog(LogManager.LOG_INFO, " DONE");
                            } catch (SQLException e) {
                            	// On a database error forDB keeps its null values, so no resource
                            	// receives a status.
                            	appendLog(LogManager.LOG_ERROR,"Error in reading Database cache. " +
                                "Status of all resources will be set to UNKNOWN");
                            }
                            // A component whose varset lacks the compType variable is skipped; one
                            // with no varset at all is logged and still listed, without name or
                            // component ID.
                            for (int x=0;x<dependentComps.length; x++) {
                                Resource r = new Resource();
                                GeneratedVariableSettings varSet = dependentComps[x].getGeneratedVariableSettings();
                                if ( varSet != null ) {
                                    String compType = (String)varSet.getVarValue("com.sun.sap#Generic:compType");
                                    if ( compType == null )
                                        continue;
                                    r.setResourceName((String)varSet.getVarValue("com.sun.sap#Generic:resourceName"));
                                    r.setComponentID(dependentComps[x].getInstalledComponent().getID().toString());
                                } else
                                	appendLog(LogManager.LOG_ERROR,"Unable to retrieve varset for resource " 
                                        + r.getComponentID());
                                InstalledComponentID rgID = (InstalledComponentID)dependencyMap.get(dependentComps[x].getInstalledComponent().getID());
                                ResourceGroup rg = (ResourceGroup)resGroupsID.get(rgID);
                                // The group's own host name wins; the resource's host is resolved
                                // only when the group has none.
                                String rgHost = rg.getPhysicalHost();
                                if ( rgHost == null ) {
                                    HostID hID = (HostID)dependentComps[x].getHostID();
                                    Host rh = null; 
                                    try {
                                	 // Cache first, then sps_convert; if the lookup throws, the
                                	 // resource is dropped from every group.
                                	 rh = (Host)allSPSHosts.get(hID);
                                	 if ( rh == null )
                                		 rh = (Host)getSpsManager().sps_convert(hID.toString(), "com.sun.n1.sps.model.host.Host");
                                    } catch (Exception e ) {
                                    	appendLog(LogManager.LOG_ERROR,"Unable to get the host on which the resource is installed"); 
                                    	continue;
                                    }
                                    r.setPhysicalHost((String)rh.getName());
                                }
                                else
                                    r.setPhysicalHost(rgHost);
                                // Status comes from the database cache keyed by component ID; with
                                // no entry the Resource keeps its default status.
                                ResourceCache c = (ResourceCache)forDB.get(r.getComponentID());
                                if ( c != null ) 
                                    r.setStatus(c.getStatus(),c.getLastUpdate());
                                else
                                	appendLog(LogManager.LOG_DEBUG, "ListResources: " + r.getComponentID() + " not found in DB");
                                // Appends to the group's list, creating it on the first resource
                                // of that group.
                                ArrayList temp = (ArrayList) groupToResources.get(rgID);
                                if ( temp == null ) 
                                    temp = new ArrayList();
                                temp.add(r);
                                groupToResources.put(rgID, temp);
                            }
                        } else 
                        	appendLog(LogManager.LOG_DEBUG, "All the resource groups in server group are empty");
                    } else
                    	appendLog(LogManager.LOG_DEBUG, "All the resource groups in server group are empty"); 
                   
                    // Every kept group gets a thread, including groups that have no resources.
                    Iterator iter = resGroupsID.keySet().iterator();
                    // A shared ThreadGroup lets the loop below count live workers.
                    ThreadGroup grp = new ThreadGroup("Resource Group Thread Group"); 
                    while ( iter.hasNext() ) {
                        InstalledComponentID key = (InstalledComponentID)iter.next();
                        ResourceGroup rg = (ResourceGroup)resGroupsID.get(key);
                        ResourceGroupThread thread = new ResourceGroupThread(grp);
                        thread.exec(key, rg);
                    }
                    int n;
	       			// Polls every 30 ms until no thread in the group is active; copying
	       			// resGroupVector sooner would miss groups not yet added. Interrupts are
	       			// ignored.
	       			while ( true ) { 
	            		n = grp.activeCount(); 
						if ( n <= 0 ) break;
						try { Thread.sleep(30); } catch (InterruptedException e) { }
						}

                    if ( resGroupVector.size() > 0 ) {
                        resourceGroups = new ResourceGroup[resGroupVector.size()]; 
                        resGroupVector.copyInto(resourceGroups);
                    }
                    return true;
    	       } else {
    	    	   appendLog(LogManager.LOG_DEBUG,"There is no resource group SAP component installed");
    	    	   return true;
    	       }
            }
        	} catch (Exception e ) {
        			 // Any SPS or other failure is logged and reported as false.
        			 appendLog(LogManager.LOG_ERROR, e.getMessage());
        			 e.printStackTrace();
                        return false;
        	} 
        }

    /**
     * Keeps a group when its host resolves, the host name is in hostList, it has a varset, and its
     * created target is a cached host with a non-empty groupLocation variable. Removable TRUE also
     * requires createdBy equal to "N1AA": "N1AA" is kept, null or any other value skipped.
     * Removable FALSE or null applies no such filter.
     */
    public HashMap getValidResourceGroups(InstalledComponentBean[] inComps, Boolean removeable) {
        HashMap temp = new HashMap();
        for (int x=0; x < inComps.length; x++) {
        	HostID hostID = (HostID)inComps[x].getHostID();
                Host host = (Host)allSPSHosts.get(hostID);
                if ( host == null ) {
                    try {
                                         // Fallback for hosts missing from the cache; an exception
                                         // or a null result skips the component.
                                         host = (Host)getSpsManager().sps_convert(hostID.toString(), "com.sun.n1.sps.model.host.Host");
                    } catch (Exception e) {
                    	appendLog(LogManager.LOG_ERROR, "Couldnt find host for resource group" 
                            + (inComps[x].getInstalledComponent().getID()).toString());
                        continue;
                    } 		
                    if (host == null ) { 
                        continue;
                    }
                }
        	String hostname = host.getName();
        	if ( hostList.contains(hostname) ) {
                    String id = (inComps[x].getInstalledComponent().getID()).toString();
                    GeneratedVariableSettings varSet = inComps[x].getGeneratedVariableSettings();
                    if ( varSet == null ) {
                    	appendLog(LogManager.LOG_ERROR,"Unable to retrieve var set for resource group " + id);
                        appendLog(LogManager.LOG_ERROR, "Ignoring this resource group");
                        continue;
                    }
                    // FALSE skips the createdBy check like null does, but writes no log line.
                    if (removeable != null) {
                        if (removeable.booleanValue()) {
                            String createdBy = (String)varSet.getVarValue("com.sun.sap#Generic:createdBy");
                            appendLog(LogManager.LOG_INFO,"ResourceGroupThread Resource group created by " + createdBy);
                            if (createdBy ==null || "".equals(createdBy) ||  
                                                              !"N1AA".equals(createdBy)) {
                                continue;
                            }
                        }       } else
                            appendLog(LogManager.LOG_INFO, "removeable flag is not set, return all resource groups");
                                                            
                    HostID vHostID = inComps[x].getCreatedTarget();
                    // The created target is looked up only in the cache; a target not found there
                    // drops the group without a log entry.
                    Host targetRefHost = (Host)allSPSHosts.get(vHostID);
                    if (targetRefHost != null) {
                        String groupLoc   = (String)targetRefHost.getVarValue("groupLocation");
                        if ( groupLoc != null && !groupLoc.equals("") ) {
                        	appendLog(LogManager.LOG_INFO, "Valid resource group " + ( inComps[x].getInstalledComponent().getID()).toString());
                            ResourceGroup rg = new ResourceGroup();
                            rg.setName((String)varSet.getVarValue("com.sun.sap#Generic:groupName"));
                            rg.setEnvironmentType((String)varSet.getVarValue("com.sun.sap#Generic:envType"));
                            rg.setComponentID(id);
                            // The group's host name; execute later copies it to each of the
                            // group's resources.
                            rg.setPhysicalHost(host.getName());
                            // Keyed by the InstalledComponentID object, not its string, so execute
                            // can pass the keys straight to the dependency lookup.
                            temp.put(inComps[x].getInstalledComponent().getID(), rg);
                        } else
                        	appendLog(LogManager.LOG_ERROR,"Invalid resource group " + ( inComps[x].getInstalledComponent().getID()).toString());
                    }
        	}
        	}
        return temp;
        }
        
    
    public Object getResult() {
        return (Object) resourceGroups;
        }
    
    public ResourceGroup[] getResourceGroups() {
        return resourceGroups;
        }
        
    /**
     * Null name gives false; otherwise fetches the host "NM:" plus the name and returns true only
     * when its groupLocation variable is non-empty, the same test getValidResourceGroups applies
     * to cached hosts.
     */
    private boolean isValidResourceGroup(String targetRefName) throws Exception{
    	
    	if (null == targetRefName) {
    		return false;
    	}
    	
    	Map args = new HashMap();
    	args.put("ID", "NM:"+targetRefName);
    	Host h = (Host)(getSpsManager().sps_execute("hdb.h.lo", args));
    	if (h != null ){
    		String groupLoc   = (String)  h.getVarValue("groupLocation");
    		if ( groupLoc != null && ! groupLoc.equals("") ) {
    			return true;
    		} else {
    			return false;
    			}
    	} else {
    		return false;
    	}
    }
    
    
    /**
     * One line per group from its toString; an empty string when no groups were collected.
     */
    public String print() {
        String output = "";
        if (resourceGroups == null) {
            return output;
        }
        for(int i=0; i<resourceGroups.length; i++) {
            output += resourceGroups[i].toString() + "\n";
            }
        return output;
        }
        
    /**
     * Called from each worker thread; the lock on the vector serializes the adds.
     */
    void addResourceGroup(ResourceGroup r) {
        synchronized(resGroupVector) {
	    resGroupVector.add(r);
	    }
        }

    /**
     * An inner class, so each thread reads the outer groupToResources and calls the outer
     * appendLog and addResourceGroup.
     */
    class ResourceGroupThread extends Thread {
	
        ResourceGroup resourcegroup;
        InstalledComponentID key;
	
        ResourceGroupThread(ThreadGroup grp) {
    	    super(grp, "Parallel:");
        }
	
        /**
         * Fields are set before start(), so run sees them without further locking.
         */
        void exec(InstalledComponentID key, ResourceGroup resourcegroup) {
            this.resourcegroup = resourcegroup;
            this.key = key;
	    start();
        }
	
        /**
         * Derives the group status from getResourceGroupState over the group's resources. When the
         * group has no resources, the read fails, or no result is returned, the status is 0 with
         * the current time. Every path that does not throw ends by adding the group.
         */
        public void run() {
            ResourceCache c = null;
            ArrayList temp = null;
            if ( groupToResources != null )
                temp = (ArrayList) groupToResources.get(key);            	
            if ( temp == null )
                appendLog(LogManager.LOG_DEBUG, "No resources for resource group " + resourcegroup.getName());
            else  {
                Resource r[] = (Resource[])temp.toArray(new Resource[0]);
                try {
                    appendLog(LogManager.LOG_DEBUG, "Getting status from db");
                    c = DatabaseManager.getResourceGroupState(r);
                } catch ( SQLException e ) {
                    appendLog(LogManager.LOG_ERROR, "Unable to read the db for resource group status");
                }
            }
            if ( c != null )
                resourcegroup.setStatus(c.getStatus(), c.getLastUpdate());
            else
                resourcegroup.setStatus(0, new Date(System.currentTimeMillis()));
            addResourceGroup(resourcegroup); 
	}
    }
}
