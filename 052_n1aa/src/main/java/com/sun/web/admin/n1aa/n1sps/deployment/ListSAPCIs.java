/*
 * Collects the SAP central instance and message server resources installed on the hosts of a
 * server group. The map-based execute checks the server group parameter and hands it to
 * execute(String). That method resolves the group's hosts through GetServerGroupHosts and queries
 * the installed components of each valid SPS host. For each component named CentralInstance or
 * MessageServer, it combines the component's variable settings with the database's cached state
 * into a SAPInstance. The collected array is stored in sapcis only when the whole scan succeeds;
 * getSAPCIs, getResult and print read it back and see null before the first success.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.n1.sps.model.install.InstalledComponent;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.GetServerGroupHosts;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ListSAPCIs extends SpsAbstractFunction {
    /**
     * Assigned only at the end of a successful scan, so a failed run leaves the previous result in
     * place.
     */
    private SAPInstance[] sapcis = null;
    
    /**
     * list SAP CIs on the hosts of a server group
     * @param params key-value pairs
     */
    public boolean execute(Map params) {
        String serverGroup = null;

        // The value is cast without a check, so a non-String entry throws ClassCastException here.
        serverGroup = (String)params.get(SpsIdentifier.PARAM_SERVER_GROUP);
        
        if (serverGroup == null) {
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SERVER_GROUP + "=" +
                    serverGroup);

        return execute(serverGroup);
    }

    /**
     * list SAP CIs on the hosts of a server group
     */
    public boolean execute(String serverGroup) {

        GetServerGroupHosts gHosts = new GetServerGroupHosts();
        Map map  = new HashMap();
        map.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup);
        // The host lookup goes through the same Map-based execute contract as this class, so the
        // group name is wrapped in a fresh map.
        boolean success = gHosts.execute(map);
 
        if (success == false) {
            setError(SpsIdentifier.PARAM_SERVER_GROUP + " not set");
            return false;
        }

        String[] hosts = gHosts.getHosts();

        // A group with no hosts counts as a failure rather than an empty listing, and sapcis is
        // not touched.
        if (hosts.length == 0) {
            setError("The server group has no hosts");
            return false;
        }

        try {
            Map args = new HashMap();
            // The same args map is reused for every host and cleared each time, so each query
            // carries only the current host.
            Vector sapCis = new Vector();
            for (int i=0; i< hosts.length; i++) {

                // A host that fails isValidSPSHost adds nothing and does not stop the scan.
                if (!isValidSPSHost(hosts[i])) {
                    //not an elgible SPS host
                    appendLog(LogManager.LOG_DEBUG, hosts[i] + " is not a valid SPS host");
                    continue;
                }
                args.clear();
                args.put("host", "NM:" +hosts[i]);
                // The query result is cast to an InstalledComponentBean array, one element per
                // installed component on this host.
                InstalledComponentBean[] icbArr = (InstalledComponentBean[])getSpsManager().sps_execute("cdb.ic.lbh", args);
                // A null result is logged as a warning and the host is skipped, so one failing
                // host does not fail the whole listing.
                if (icbArr == null) {
                    appendLog(LogManager.LOG_WARNING, "ListSAPCIs: Error in querying installedcompnents on host " + hosts[i]);
                    continue;
                } 
                for (int j=0; j<icbArr.length; j++) {
                    InstalledComponentBean icb = icbArr[j];
                    SummaryComponent sc = icb.getComponent();
 
                    //check if it is a CI/Message_server resource
                    int ci_ms_comp = 0;// 0- none, 1 = CI, 2= MS 
                    // The component name decides the kind: "CentralInstance" gives 1,
                    // "MessageServer" gives 2, and any other name stays 0 and is ignored.
                    if (sc.getName().equals("CentralInstance"))
                        ci_ms_comp = 1;
                    else  if (sc.getName().equals ("MessageServer"))
                        ci_ms_comp = 2;
                    if (ci_ms_comp > 0) {
                        InstalledComponent ic = icb.getInstalledComponent();
                        // The string form of the installed component ID is the key both for the
                        // variable-settings lookup and for the database state cache.
                        String instCompID =  ic.getID().toString();

                        // now get the varset for the CI/msg resource
                        GeneratedVariableSettings ciMsVarset  =  spsGetInstalledComponentVarset(instCompID);
                                                
                        // Resource name and group name use the same variables for both kinds.
                        String rsrcName = ciMsVarset.getVarValue("com.sun.sap#Generic:resourceName");
                        String rsrcGroupName = ciMsVarset.getVarValue("com.sun.sap#Generic:groupName");
                        
                        String ciMsSID = null;
                        // Both kinds take the SID from the same sapSid variable.
                        if (ci_ms_comp == 1 )   //  CI
                            ciMsSID = ciMsVarset.getVarValue("com.sun.sap#Generic:sapSid");
                        else // can also ask Msg server 
                            ciMsSID = ciMsVarset.getVarValue("com.sun.sap#Generic:sapSid");

                        String ciMsLhName = null;
                        // The logical host name comes from ciLhName for a central instance and
                        // from msgLhName for a message server.
                        if (ci_ms_comp == 1)  //CI 
                            ciMsLhName = ciMsVarset.getVarValue("com.sun.sap#Generic:ciLhName");
                        else 
                            ciMsLhName = ciMsVarset.getVarValue("com.sun.sap#Generic:msgLhName");

                        String instanceNo = null;
                        // The instance number comes from systemInstanceNumber for a central
                        // instance and from instanceName for a message server.
                        if (ci_ms_comp == 1)  // CI 
                            instanceNo = ciMsVarset.getVarValue("com.sun.sap#Generic:systemInstanceNumber");
                        else //MS
                            instanceNo = ciMsVarset.getVarValue("com.sun.sap#Generic:instanceName");
                        
                        // get resourcestate and last update time from db 
                        ResourceCache rCache = null;
                        // A SQLException is only logged, so rCache stays null and the entry is
                        // still added with the default state.
                        try {
                            rCache = DatabaseManager.getResourceState(instCompID, hosts[i]);
                        } catch (SQLException e) {
                            appendLog(LogManager.LOG_ERROR, "ListSAPCIs: Error in reading Database cache for resource " +
                                                         rsrcName + " and host " + hosts[i]);
                        }  //rCache is null if the resource has not been polled yet, keep the default status
                        // Default state for a resource with no cached row: status 0 and a null
                        // last-update time.
                        int status = 0;
                        Date lastUpdate = null;

                        if (rCache != null) {
                            status = rCache.getStatus();
                            lastUpdate =  rCache.getLastUpdate();
                        }    
                        SAPInstance sapCi = new SAPInstance(instCompID, rsrcName, rsrcGroupName,status, lastUpdate, ciMsSID, instanceNo, ciMsLhName);
                        sapCis.add(sapCi);
                    }
                }
                
            }
            // The array is sized from the Vector, so a scan that finds no matching components
            // returns true with an empty array rather than null.
            sapcis = new SAPInstance[sapCis.size()];
            sapCis.copyInto(sapcis);    
            return true;
        
        } catch (Exception e) {
            // Any other exception, for example from a variable-settings lookup, discards the
            // entries gathered so far.
            appendLog(LogManager.LOG_ERROR, e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
 
    /**
     * return the SAP instances
   */
    public SAPInstance[] getSAPCIs() {
        return sapcis;
    }
    
    /**
     * return the result
     */
    public Object getResult() {
        return sapcis;
    }

    public String print() {
        String output = "";

        if (sapcis != null) {
            for (int i=0; i < sapcis.length; i++) {
                // Each instance's toString is followed by a newline; the result is an empty string
                // when sapcis is null.
                output = output + sapcis[i].toString() + "\n";
            }
        }
        return output;
    }
}
