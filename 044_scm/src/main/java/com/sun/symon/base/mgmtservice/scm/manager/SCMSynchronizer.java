/*
 * Brings a management database into line with what an SNMP agent reports for one host: its system
 * settings, resource pools, zones and containers. A single shared instance serves every caller,
 * and its public methods are synchronized, so only one sync runs at a time. Each pass reads agent
 * columns as URL values and indexes the stored records by a natural key. It then adds, updates,
 * deactivates or deletes records to match. updateContainers looks up pools and zones in the
 * database, so it sees only what earlier pool and zone syncs stored, and it writes new container
 * IDs and names back to the agent.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMIPQSInfo;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import com.sun.symon.base.utility.UcListUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SCMSynchronizer{
    /**
     * The service controller is asked for this writer when the class loads. All logging here goes
     * to this one writer, including every handleErrors call.
     */
    private static PrintWriter logWriter = SCMServiceController.getInstance().getLogWriter();

    /**
     * Created eagerly. The constructor is private, so getInstance always returns this object and
     * every synchronized method locks on it.
     */
    private static SCMSynchronizer instance = new SCMSynchronizer();

    /**
     * Prefix for single system values. updateSystem appends a field name from systemTable and
     * "#0", e.g. ".../System/Configuration/memory#0".
     */
    protected static final String SYSTEM_NODE = "/mod/scm-container/System/Configuration/";
    /**
     * The order fixes the meaning of each reply row in updateSystem: row 0 is read as the host
     * name and row 5 as the clock frequency.
     */
    protected static final String[] systemTable = {"hostName", "operatingSystem", "platform", "memory",  "cpus", "cpuClockFrequency"};

    /**
     * Row prefix for the agent's container table. A column name from containerFields is appended
     * for reads, and write-back URLs add a row key to it.
     */
    protected static final String CONTAINER_URL_PREFIX = "/mod/scm-container/Containers/ContTable/ContEntry/";
    /**
     * The index order fixes the meaning of each vector in updateContainers, from 0 for the
     * container ID to 14 for the default flag. contID and contName, at indexes 0 and 1, are also
     * the two columns written back to the agent.
     */
    protected static final String[] containerFields = {"contID", "contName",  "projectID", "projectName", "primaryUsers",  "poolName", 
                                                        "cpuRes", "cpuUsage", "memCap", "memVirtual", "memRSS", "users", "groups", "maxSHMMemory", "defaultContainer"};

    /**
     * updateZones compares this by exact string match with the host's stored OS version. Any other
     * version skips zone sync.
     */
    private final String SOLARIS_10 = "5.10";
    public static SCMSynchronizer getInstance(){
        return instance;
    }
    private SCMSynchronizer(){
    }

    /**
     * Reads six configuration values from the agent and turns the three numeric ones into ints,
     * using 0 for unparsable text. It then compares them with the stored host, found by name. An
     * unchanged host is not saved, a changed one is updated in place and saved, and an unknown one
     * is created with ID 0 and saved. Returns true only in the unknown-host case. Agent errors, a
     * short reply and save failures throw SCMAPIException; a failed database lookup is only
     * logged, and the host is then treated as new.
     */
    public synchronized boolean updateSystem(SCMServiceImpl service, String hostName, int port) throws SCMAPIException{
        String urlPrefix = "snmp://"+hostName+":"+port+SYSTEM_NODE;
        String[] urls = new String[systemTable.length];

        // assemble 6 urls
        for( int i=0; i<urls.length; i++){
            urls[i] = urlPrefix+systemTable[i]+"#0";
        }

        SMRawDataRequest rawData = service.getRawDataRequest();
        StObject[][] result = null;
        String exceptMessage = null;

        try{
            // One URL per value. The first element of each reply row holds the value, read below
            // as result[i][0].
            result = rawData.getURLValue(urls);
        }catch( SMAPIException e ){
            exceptMessage = "Error in getting system information on host "+hostName+" -- ";
            handleErrors( exceptMessage, e); // never return
        }

        // handleErrors with one argument is fatal and throws. The indexing below therefore runs
        // only on a reply with at least six rows.
        if( result == null || result.length < urls.length ){
            handleErrors("Error in getting system information on host "+hostName);
        }
        String hostname = result[0][0].toString();
        String os = result[1][0].toString();
        String platform = result[2][0].toString();
        // toInt falls back to 0, so an agent value such as "" or "n/a" is stored as 0 memory, CPUs
        // or frequency.
        int memory = toInt(result[3][0].toString(), 0);
        int cpus = toInt(result[4][0].toString(), 0);
        int frequency = toInt(result[5][0].toString(), 0);

        boolean newHost = false;
        SCMHost host = null;

        try{ // get this host from DB, otherwise host is null
            long hostID = service.getHostID(hostName);
            // Only a positive ID is looked up. Zero or a negative ID leaves host null, which the
            // code below treats as a new host.
            if( hostID > 0 )
                host = service.getHost(hostID);
        }catch( Exception e ){
            exceptMessage = "Get host in db failed: "+e.getMessage();
            handleErrors( exceptMessage, e, false);
        }

        if( host != null ){ // update host in DB
            // Host name and port are not compared. Only OS version, platform, memory, CPU count
            // and frequency decide whether the record is rewritten.
            if( os.equals(host.getVersion()) && platform.equals(host.getPlatform()) &&
                memory==host.getMemory() && cpus==host.getProcessors()
                && frequency==host.getFrequency() ){ // no change
                // Setting host to null tells the save step below to skip. newHost stays false.
                host = null;
            }else{
                host.setVersion(os);
                host.setPlatform(platform);
                host.setMemory(memory);
                host.setProcessors(cpus);
                host.setFrequency(frequency);
            }
        }else{ // new host
            // The new record gets ID 0 and the caller's port. The returned flag tells the caller
            // this host was just added.
            host = new SCMHost(0, hostName, port, os, platform, cpus, memory, frequency);
            newHost = true;
        }

        if( host != null){ // save host in DB
            try{ // this may be a new host, or os or memory has been updated.
                // A save failure is fatal, unlike the lookup failure above.
                service.saveHost(host);
            }catch( Exception e ){
                exceptMessage = "Error in adding system information on host "+hostName+" into database.--";
                handleErrors( exceptMessage, e );
            }
        }
        return newHost;
    }

    /**
     * Reconciles the agent's container table with the containers stored for the host, keyed by
     * "zone,projectID" (e.g. "global,100"). For matched containers, pool, memory cap,
     * shared-memory limit, CPU shares and status are saved only when something differs. Stored
     * containers the agent no longer reports are marked inactive. Unmatched agent rows get a
     * project, a container master and a container as needed. IDs and names the agent lacks are
     * written back in one batch. Returns matched containers, then new ones.
     */
    public synchronized SCMContainer[] updateContainers( SCMServiceImpl service, String hostName, int port) throws SCMAPIException, SMAPIException{
        // is10Module returns false, so is10 is false here. The zoneName column is fetched, and
        // agent row keys carry a zone prefix.
        boolean is10 = is10Module( hostName, port);

        // retrieveContainersFromAgent throws unless every vector has the same length. One row
        // index therefore addresses every column below.
        Vector[] vContents = retrieveContainersFromAgent(service, hostName, port, is10);

        Vector vIDs = vContents[0];
        Vector vNames = vContents[1];        
        Vector vProjectIDs = vContents[2];
        Vector vProjectNames = vContents[3];
        Vector vPrimaryUsers = vContents[4];
        Vector vPoolNames = vContents[5];
        Vector vCpuRes = vContents[6];
        Vector vCpuUsages = vContents[7];
        Vector vMemCaps = vContents[8];
        Vector vMemVirtuals = vContents[9];
        Vector vMemRSS = vContents[10];
        Vector vUsers = vContents[11];
        Vector vGroups = vContents[12];
        Vector vMaxSHMMem = vContents[13];
        Vector vDefaultContainers = vContents[14];

        // With 16 columns this is the agent's zoneName column. With fewer, every row gets
        // "global", one entry per element of the users column.
        Vector vContZoneNames = retriveZoneNames( vContents, vUsers );

        long hostID = 0;

        // A failed lookup is fatal, so no container is touched for a host that cannot be resolved.
        try{ 
            hostID = service.getHostID(hostName);
        }catch( Exception e ){
            handleErrors("Update Containers failed, host not in DB: "+hostName, e);
        }

        Hashtable htContainersInDB = retrieveContainersInDB( service, hostID);

        // Pools and zones come from the database, not the agent, so they reflect the last
        // updateResourcePools and updateZones runs.
        Hashtable resourcePoolsInDB = retrieveResourcePoolsFromDB(service, hostID );
        Hashtable zonesInDB = retrieveZonesFromDB( service, hostID );
        
        // Row indexes of agent containers that have no stored match. They are created only after
        // matched rows and deactivations are handled.
        Vector vNewIndex = new Vector();

        // These three vectors stay index-aligned: agent row key, database container ID, and name.
        // Each container whose ID must be pushed to the agent adds one entry to each.
        Vector vResultIDs = new Vector();
        Vector vResultContIDs = new Vector();
        Vector vResultNames = new Vector();
        Vector vResultContainers = new Vector();

        // With nothing stored for the host, every agent row is new. No deactivation follows, since
        // the table is empty.
        if( htContainersInDB.isEmpty() ){
            for( int i=0; i<vIDs.size(); i++ ){
                vNewIndex.addElement(new Integer(i));
            }
        }else{
            for( int index=0; index<vProjectIDs.size(); index++ ){ // for each container found
                String proID = (String)vProjectIDs.elementAt(index);
                String zoneName= (String)vContZoneNames.elementAt(index);
                // remove is used rather than get, so whatever is still in the table after this
                // loop was not reported by the agent and is deactivated below. A row skipped later
                // with continue has already been removed, so its container is neither deactivated
                // nor returned.
                SCMContainer con = (SCMContainer)htContainersInDB.remove(zoneName+","+proID);
                if ( con == null ){ // not found, New Container
                    vNewIndex.addElement(new Integer(index));
                    continue;
                }

                String containerIDStr = (String)vIDs.elementAt(index);
                String proName = (String)vProjectNames.elementAt(index);
                long id = con.getContainerID();

                // the agent lacks this container's ID: check the project and queue the ID and name for the agent
                if( containerIDStr == null || containerIDStr.trim().length()== 0 || toLong( containerIDStr, 0) != id ){
                    SCMProject pro = null;

                    // check name
                    try {
                        pro = service.getProject( toLong(proID, 0));
                    }catch( Exception e ){
                        handleErrors( "Error in getting project : "+proID, e, false );
                    }

                    // A stored project whose name differs from the agent's project name is a
                    // conflict: it is logged and the row is dropped from the results. If the
                    // project lookup failed, pro is null and the row proceeds.
                    if( pro != null && !proName.equals(pro.getProjectName())){
                        handleErrors( "project name conflict: "+proName, null, false);
                        continue;
                    }

                    // is10 is false, so the queued key is "zone,projectID". It becomes the row
                    // index in the write-back URLs.
                    vResultIDs.addElement( is10?proID:zoneName+","+proID );
                    vResultContIDs.addElement( new String(""+id) );
                    vResultNames.addElement( con.getContainerName() );
                }

                String poolName = (String)vPoolNames.elementAt(index);
                // A blank or whitespace-only pool name defaults to "pool_default" before the pool
                // lookup.
                if(poolName==null || poolName.trim().length()==0){
                    poolName = "pool_default";
                }

                // Unparsable values become 0 and are compared as 0. A bad agent value therefore
                // counts as a change whenever the stored value is nonzero.
                int memCap = toInt((String)vMemCaps.elementAt(index), 0);
                long maxSHMMem = toLong( (String)vMaxSHMMem.elementAt(index), 0);
                long cpuShares = toLong( (String)vCpuRes.elementAt(index), 0 );

                // update this container
                SCMResourcePool resourcePool = (SCMResourcePool)resourcePoolsInDB.get(poolName);
                // When no stored pool has that name, the error is only logged, and the container
                // is neither updated nor added to the results.
                if( resourcePool == null ){
                    handleErrors( "Resource is missed: "+con.getResourceID(), null, false);
                }else{
                    boolean changed = false;

                    // Pool name and pool ID are set together, so the container's pool reference
                    // stays consistent with its name.
                    if( !poolName.equals(con.getResourceName()) ){
                        con.setResourceName(poolName);
                        con.setResourceID(resourcePool.getResourcePoolID());

                        changed = true;
                    }

                    if( memCap != con.getMemory() ){
                        con.setMemory(memCap);
                        changed = true;
                    }

                    if( maxSHMMem != con.getMaxSHMemory() ){
                        con.setMaxSHMemory(maxSHMMem);
                        changed = true;
                    }

                    if( cpuShares != con.getCPUShares() ){
                        con.setCPUShares(cpuShares);
                        changed = true;
                    }

                    // A deactivated container that reappears on the agent is reactivated and
                    // saved.
                    if( !con.getStatus() ){
                        con.setStatus(true);
                        changed = true;
                    }
                    if( changed ){
                        try{
                            logWriter.println( "Update container in DB: "+con.toString() );
                            // Only changed containers are saved. A save failure is logged and the
                            // container is still returned.
                            service.saveContainerInDB(con);
                        }catch( Exception e ){
                            handleErrors("Error in finding container", e, false);
                        }
                    }
                    // Usage figures are set after any save, straight from the agent row, so the
                    // returned object shows current usage.
                    con.setCPUUsage( (String)vCpuUsages.elementAt(index) );
                    con.setMemVirtual( (String)vMemVirtuals.elementAt(index) );
                    con.setMemRSS( (String)vMemRSS.elementAt(index) );                    

                    vResultContainers.addElement( con );
                }
            }
        }

        // deactivate containers remained in htContainers
        if( !htContainersInDB.isEmpty() ){
            //each remained container in DB is invalidated
            Enumeration enums = htContainersInDB.elements();
            // Every leftover container is logged, but only a still-active one is set inactive and
            // saved. A save failure is logged and the loop goes on.
            while( enums.hasMoreElements() ){
                SCMContainer con = (SCMContainer)enums.nextElement();
                logWriter.println("Container <"+con.getContainerName()+"> has been deactivated");
                if( con.getStatus() ){
                    con.setStatus(false);
                    try{
                        service.saveContainerInDB(con);
                    }catch( Exception e ){
                        handleErrors("Error in deactivating container", e, false);
                    }
                }
            }
        }

        //all the new containers
        if( vNewIndex.size() > 0 ){
            // existing container masters by name
            Hashtable masters = new Hashtable();
            // Every container master the service returns, keyed by name. Masters created below are
            // added to this map, so later rows in the same call see them. A failure here is fatal.
            try{
                SCMContainerMaster[] contMasters = service.getContainerMasters();
                for( int j=0; j<contMasters.length; j++ ){
                    masters.put(contMasters[j].getMasterName(), contMasters[j]);
                }
            }catch( Exception e ){
                handleErrors( "Error in getting container masters: "+e.getMessage());
            }

            String msg = null;

            // index is index into vector
            for( int i=0; i<vNewIndex.size(); i++ ){
                SCMContainer con = null;
                int index = ((Integer)vNewIndex.elementAt(i)).intValue();

                String projectID = (String)vProjectIDs.elementAt( index );
                boolean defaultContainer = ((String)vDefaultContainers.elementAt(index)).equals("1");
                String projectName = (String)vProjectNames.elementAt( index );

                String zoneNameForNewContainer = (String)vContZoneNames.elementAt(index);

                // save project into DB

                SCMProject pro = null;
                // check name
                long proID = toLong(projectID,0);
                // Lookup errors are ignored and treated as a missing project, which is then
                // created.
                try {
                    pro = service.getProject( proID );
                }catch( Exception e ){
                }

                if( pro==null ){ // save project in DB
                    // project type
                    String proType = "A"; // type for project
                    if( projectName.startsWith("user.") ){
                        proType = "U";
                    }else if( projectName.startsWith("group.") ){
                        proType = "G";
                    }

                    pro = new SCMProject( proID, projectName, proType, "", (String)vPrimaryUsers.elementAt(index), "", (String)vUsers.elementAt(index), (String)vGroups.elementAt(index));

                    logWriter.println("save project: "+pro.toString());
                    // If the project cannot be added, the whole agent row is skipped and nothing
                    // else is created for it.
                    try{
                        service.addSystemProject( pro );
                    }catch( Exception e ){
                        logWriter.println("save project failed: "+projectName);
                        continue;
                    }
                }else{
                    // Same rule as for matched containers: an existing project ID with a different
                    // name skips the row.
                    if( !projectName.equals(pro.getProjectName()) ){
                        handleErrors( "project name conflict: "+projectName, null, false);
                        continue;
                    }else{
                        logWriter.println("project <"+projectName+"> exists");
                    }
                }

                // container
                // save container master
                String newContMasterName = (String)vNames.elementAt(index);
                // An unnamed agent container takes its project's name as the master name.
                if( newContMasterName == null || newContMasterName.trim().length()==0 ){
                    newContMasterName = projectName;
                }
                // Fallback name qualified by host and zone. For example, master "web" on host "h1"
                // in zone "global" gives "web [h1.global]".
                String newAlternativeName = new String(newContMasterName+" ["+hostName+"."+zoneNameForNewContainer+"]");

                SCMContainerMaster conMaster = (SCMContainerMaster)masters.get(newContMasterName);
                // A master with this name bound to another project forces the qualified name. One
                // bound to the same project is reused as is.
                if( conMaster != null && conMaster.getProjectID() != pro.getProjectID()){
                    logWriter.println("Container master: "+newContMasterName+" is used, use name: "+newAlternativeName+ " as container's name");
                    newContMasterName = newAlternativeName;
                    conMaster = null;
                }
                // Next the qualified name is checked. A master bound to the same project is
                // reused; one bound to another project causes the row to be skipped.
                if( conMaster == null ){
                    conMaster = (SCMContainerMaster)masters.get(newAlternativeName);
                    if( conMaster != null && conMaster.getProjectID()!=pro.getProjectID() ){
                        logWriter.println("Error: container master: "+newContMasterName+" is defined in "+hostName);
                        continue;
                    }
                }

                if( conMaster == null ){
                    // The qualified name is passed as the fourth argument even when the plain name
                    // is used. The master's ID is 0 until the service returns one.
                    conMaster = new SCMContainerMaster(0, newContMasterName, pro.getProjectID(), newAlternativeName);

                    logWriter.println("create a new cont master : "+newContMasterName);
                    long masterID = 0;
                    try{
                        masterID = service.addContainerMaster(conMaster, 0);
                        conMaster.setMasterID( masterID );
                        // Registering the master under its chosen name lets a later row with the
                        // same name and project reuse it instead of creating another.
                        masters.put( newContMasterName, conMaster );
                    }catch( Exception e ){
                        handleErrors("Error in saving container master: "+e.getMessage(), e, false);
                        continue;
                    }
                }

                // resource pool
                String poolName = (String)vPoolNames.elementAt(index);
                if( poolName == null || poolName.length() == 0 ){
                    poolName = "pool_default";
                }

                SCMResourcePool resourcePool = (SCMResourcePool)resourcePoolsInDB.get(poolName);
                // A missing pool is only logged. The project and master saved above remain, but no
                // container is saved or returned for the row.
                if( resourcePool == null ){
                    handleErrors( "Error in creating container, resource pool dose not exist", null, false );
                }else{
                    long cpuShares = toLong((String)vCpuRes.elementAt(index), 0);
                    int memCap = toInt((String)vMemCaps.elementAt(index), 0);
                    long maxSHMMem = toLong((String)vMaxSHMMem.elementAt(index), 0);

                    long zoneID = -1;
                    // For a zone not in the database, get returns null and the call throws. The
                    // stack trace is logged and the container is saved with zone ID -1.
                    try{
                        zoneID = ((SCMZone)zonesInDB.get(zoneNameForNewContainer)).getID();
                    }catch( Exception e ){
                        e.printStackTrace(logWriter);
                    }

                    // save container in DB
                    SCMContainer container = createContainer( conMaster, resourcePool, cpuShares, memCap, maxSHMMem, defaultContainer, zoneID);
                    // New containers are always created active.
                    container.setStatus(true);

                    long cid = 0;
                    try{
                        logWriter.println("Save a new Container: "+container.toString());
                        cid = service.saveContainerInDB(container);
                    }catch( Exception e ){
                        handleErrors("Error in saving container: "+e.getMessage(), e, false);
                        continue;
                    }
                    // Only a positive ID from the save is queued for the agent. The container is
                    // returned either way.
                    if( cid > 0 ){
                       // Same key form as for matched rows, e.g. "global,100".
                       String contUrlKey = is10?projectID:new StringBuffer().append(zoneNameForNewContainer).append(",").append(projectID).toString();
                       vResultIDs.addElement( new String(contUrlKey));
                       vResultContIDs.addElement( new String(""+cid));
                       vResultNames.addElement( conMaster.getMasterName() );
                    }
                    container.setCPUUsage( (String)vCpuUsages.elementAt(index) );
                    container.setMemVirtual( (String)vMemVirtuals.elementAt(index) );
                    container.setMemRSS( (String)vMemRSS.elementAt(index) );

                    vResultContainers.addElement(container);
                }
            }
        }

        // set containerIDs and names in the agent
        String urlContIDsPrefix = "snmp://"+hostName+":"+port+CONTAINER_URL_PREFIX+containerFields[0];

        String urlContNamesPrefix = "snmp://"+hostName+":"+port+CONTAINER_URL_PREFIX+containerFields[1];

        if( vResultIDs.size() > 0 ){
            // Two cells per queued container, ID then name, interleaved. Three queued containers
            // give six URLs: urls[0] holds the first ID, urls[1] the first name, and so on. vals
            // holds one value per URL.
            String[] urls = new String[vResultIDs.size()*2];
            StObject[][] vals = new StObject[vResultIDs.size()*2][1];

            int k=0;
            for( int i=0; i<vResultIDs.size(); i++ ){
                urls[k] = SMRawDataRequest.buildShadowURL(urlContIDsPrefix, null, (String)vResultIDs.elementAt(i) );
                vals[k][0] = new StString( (String)vResultContIDs.elementAt(i) );
                k++;

                urls[k] = SMRawDataRequest.buildShadowURL(urlContNamesPrefix, null, (String)vResultIDs.elementAt(i) );
                vals[k][0] = new StString((String)vResultNames.elementAt(i));
                k++;
            }

            try{
                // One batched write. A failure is fatal and throws after every database save above
                // has already happened.
                service.getRawDataRequest().setURLValue(urls, vals);
            }catch( SMAPIException e ){
                handleErrors("Error in setting container id: "+e.getMessage());
            }
        }

        // Matched containers come first, then new ones, each group in agent row order.
        SCMContainer[] result = new SCMContainer[vResultContainers.size()];
        vResultContainers.toArray(result);

        return result;
    }

    /**
     * Returns the zone-name column when all 16 columns were fetched. Otherwise it builds one
     * "global" entry per element of the given vector, so the row count still matches.
     */
    private Vector retriveZoneNames( Vector[] vContents, Vector vIDs ){
        Vector vZoneNames = new Vector();

        if( vContents.length != 16 ){
            for( int i=0; i<vIDs.size(); i++ ){
                vZoneNames.add("global");
            }
        }else{
            vZoneNames = vContents[15];
        }
        return vZoneNames;
    }

    /**
     * Writes one log line per agent container row. The line lists its ID, project, users, name,
     * pool, CPU and memory values, and whether the default flag is "1".
     */
    private void printContainerInfo( Vector vIDs, Vector vNames, Vector vDefaultContainers,
                                     Vector vProjectIDs, Vector vProjectNames, Vector vPrimaryUsers,
                                     Vector vPoolNames, Vector vCpuRes, Vector vCpuUsages,
                                     Vector vMemCaps, Vector vMemVirtuals, Vector vMemRSS ){
        for( int i=0; i<vIDs.size(); i++ ){
            String name = (String)vNames.elementAt(i);
            boolean defCont = ((String)vDefaultContainers.elementAt(i)).equals("1");
            logWriter.println( "cont: "+(String)vIDs.elementAt(i)+", "+
                               (String)vProjectIDs.elementAt(i)+", "+
                               (String)vProjectNames.elementAt(i)+", "+
                               (String)vPrimaryUsers.elementAt(i)+", "+
                               (String)vNames.elementAt(i)+", "+
                               (String)vPoolNames.elementAt(i)+", "+
                               (String)vCpuRes.elementAt(i)+", "+
                               (String)vCpuUsages.elementAt(i)+", "+
                               (String)vMemCaps.elementAt(i)+", "+
                               (String)vMemVirtuals.elementAt(i)+", "+
                               (String)vMemRSS.elementAt(i)+", "+
                               defCont
            );
        }
    }

    /**
     * Builds an unsaved container with ID 0 from the master, the pool's ID and the limits, then
     * records the zone ID. The zone ID is -1 when the zone was not found.
     */
    private static SCMContainer createContainer( SCMContainerMaster conMaster, SCMResourcePool resourcePool, long cpuShares, int memCap, long maxSHMMem, boolean defaultContainer,long zoneID) {
        SCMContainer container = new SCMContainer( 0, conMaster, resourcePool.getResourcePoolID(), cpuShares, memCap, maxSHMMem, defaultContainer);
        container.setZoneID(zoneID);
        return container;
    }

    // sync up resource pools in DB with resource pools in agents
    public synchronized void updateResourcePools( SCMServiceImpl service, String hostName, int port ) throws SCMAPIException {
        // Agent pools are matched to stored pools by name. Unmatched agent pools are saved as new;
        // matched ones are saved only when copyAgentPool2DBPool reports a change. Stored pools the
        // agent no longer lists are deleted. A failed save is logged and skipped, but a failed
        // delete is fatal and stops the remaining deletes.
        try{
            long hostID = service.getHostID(hostName);
            SCMResourcePool[] poolsFromAgent = retrieveResourcePoolsFromAgent( service, service.getHost(hostID), port );
            Hashtable poolsInDB = retrieveResourcePoolsFromDB( service, hostID );
            // for each resource in agent
            for( int i=0; i<poolsFromAgent.length; i++ ){
                // Using remove leaves only unreported pools in the table for the delete pass
                // below.
                SCMResourcePool poolInDB = (SCMResourcePool)poolsInDB.remove( poolsFromAgent[i].getResourcePoolName() );
                try{
                    if( poolInDB == null ) { // create a new pool in DB
                        logWriter.println("New ResourcePool found: "+poolsFromAgent[i].getResourcePoolName());
                        service.saveResourcePool( poolsFromAgent[i], true ); // new pool
                    }else if( SCMResourcePool.copyAgentPool2DBPool( poolsFromAgent[i], poolInDB )) { // update pool in DB
                        logWriter.println("ResourcePool is being updated in DB: "+poolsFromAgent[i].getResourcePoolName());
                        service.saveResourcePool( poolInDB, true ); // old pool
                    }
                }catch( Exception e ){
                    handleErrors("Error in saving resource pool: "+e.getMessage(), e, false);
                    continue;
                }
            }
            // for resource pools remaining in DB, delete these from DB 
            Enumeration enums = poolsInDB.elements();
            while( enums.hasMoreElements() ){
                // Printed once per pool to be deleted, not once per pass.
                logWriter.println("Some changes in resource pool: need to delete these from DB");
                try{
                    SCMResourcePool pool = (SCMResourcePool)enums.nextElement();
                    logWriter.println("Delete resource pool from DB: "+pool.getResourcePoolName());
                    service.deleteResourcePool( pool, true );
                }catch( Exception e ){
                    handleErrors("Error in saving resource pool", e );
                }
            }
        }catch( Exception e ){
            handleErrors( "Error in syncing of resource pool for host: "+hostName, e);
        }
    }

    /**
     * Reads every column named in SYNC_AGENT_RESOURCE_POOL_MIB_COLUMNS and splits each into a
     * vector. It then builds one pool per row from columns 0 to 6, plus the host's ID and name.
     * The row count comes from column 0. Rows whose numeric columns fail to parse are logged and
     * skipped rather than failing the pass. Agent errors are fatal.
     */
    private SCMResourcePool[] retrieveResourcePoolsFromAgent( SCMServiceImpl service, SCMHost host, int port) throws SCMAPIException {
        String hostName = host.getHostName();
        String urlPrefix = "snmp://"+hostName+":"+port+"/mod/scm-container/Pools/PoolTable/PoolEntry/";

        // build urls
        int urlsLength = SCMResourcePoolManager.SYNC_AGENT_RESOURCE_POOL_MIB_COLUMNS.length;
        String[] urls = new String[urlsLength];
        for( int i=0; i<urlsLength; i++ ){
            urls[i] = urlPrefix+SCMResourcePoolManager.SYNC_AGENT_RESOURCE_POOL_MIB_COLUMNS[i];
        }

        SMRawDataRequest rawData = service.getRawDataRequest();
        try{
            StObject[][] result = rawData.getURLValue(urls);
            // A reply with fewer rows than URLs is fatal, so decryptData receives one row per
            // column.
            if( result == null || result.length < urls.length ){
                handleErrors("Error in getting resource pool information on host "+hostName);
            }
            // decrypt data from result
            Vector[] decryptedResult = decryptData( result, SCMResourcePoolManager.SYNC_AGENT_RESOURCE_POOL_MIB_COLUMNS, hostName );

            long hostID = host.getHostID();
            // pools
            List vPools = new ArrayList();
            for( int i=0; i<decryptedResult[0].size(); i++ ){
                try{
                    vPools.add(SCMResourcePool.createResourcePoolWithAgentData(
                            decryptedResult[0].get(i).toString(),
                            decryptedResult[1].get(i).toString(),
                            Long.parseLong(decryptedResult[2].get(i).toString()),
                            Long.parseLong(decryptedResult[3].get(i).toString()),
                            Long.parseLong(decryptedResult[4].get(i).toString()),
                            decryptedResult[5].get(i).toString(),
                            -3000,
                            decryptedResult[6].get(i).toString().equals("1"),
                            hostID, hostName ));
                }catch( Throwable e ){
                    logWriter.println( "Skipping the sync up of the resource pool "+decryptedResult[0].get( i )+" due to exception:" );
                    e.printStackTrace( logWriter );
                }
            }
            // When no row survives, toArray returns the shared empty array. Otherwise it allocates
            // a new array of the right size.
            return (SCMResourcePool[])vPools.toArray(emptySCMResourcePool);
        }catch( SMAPIException e ){
            handleErrors("Error in getting resource pool information on host "+hostName+", ", e );
        }
        return emptySCMResourcePool;
    }

    /**
     * Zero-length array used both as the element type for toArray and as the empty result. Since
     * it has no elements, one shared instance is enough.
     */
    private static final SCMResourcePool[] emptySCMResourcePool = new SCMResourcePool[0];

    /**
     * Maps the host's stored pools by name; when two share a name, the later one wins. A lookup
     * failure is fatal.
     */
    private Hashtable retrieveResourcePoolsFromDB(SCMServiceImpl service, long hostID) throws SCMAPIException{
        Hashtable poolsInDB = new Hashtable();
        try{
            SCMResourcePool[] pools = SCMResourcePoolManager.getResourcePools(hostID);
            for( int i=0; i<pools.length; i++ ){
                poolsInDB.put( pools[i].getResourcePoolName(), pools[i] );
            }
            return poolsInDB;
        }catch( Exception e ){
            handleErrors("Error in getting resource pools for host:  ", e );
        }
        return poolsInDB;
    }

    // sync up zones in DB with zones in agents
    public synchronized void updateZones( SCMServiceImpl service, String hostName, int port ) throws SCMAPIException {
        // Zone sync runs only for hosts whose stored version is exactly "5.10"; otherwise it
        // returns without touching the database. It follows the same pattern as pools: add
        // unmatched agent zones, save matched ones when copyAgentZone2DBZone reports a change, and
        // delete leftovers by ID. Unlike pools, a failed delete is only logged and the loop
        // continues.
        try{
            long hostID = service.getHostID(hostName);
            SCMHost host = service.getHost(hostID);

            // not solaris 10
            if ( !host.getVersion().equals(SOLARIS_10) ) return;

            SCMZone[] zonesFromAgent = retrieveZonesFromAgent( service, host);
            logWriter.println("get "+zonesFromAgent.length+" zones from agent"+"get zones from db for host: "+hostName);
            Hashtable zonesInDB = retrieveZonesFromDB( service, hostID );

            // for each zone in agent
            for( int i=0; i<zonesFromAgent.length; i++ ){
                // Using remove leaves only zones the agent no longer reports, for deletion below.
                SCMZone zoneInDB = (SCMZone)zonesInDB.remove( zonesFromAgent[i].getZoneName() );
                try{
                    if( zoneInDB == null ) { // create a new zone in DB
                        logWriter.println("Create a new zone in DB:"+zonesFromAgent[i].getZoneName());
                        service.saveZone( zonesFromAgent[i], true ); // new zone
                    }else if( SCMZone.copyAgentZone2DBZone( zonesFromAgent[i], zoneInDB )) { // update zone in DB
                        logWriter.println("Update Zone in DB: "+zonesFromAgent[i].getZoneName());
                        service.saveZone( zoneInDB, true ); // old zone
                    }
                }catch( Exception e ){
                    e.printStackTrace(logWriter);
                    handleErrors("Error in saving zone: "+e.getMessage(), e, false);
                    continue;
                }
            }
            // for zones remaining in DB, delete these from DB 
            Enumeration enums = zonesInDB.elements();
            while( enums.hasMoreElements() ){
                try{
                    SCMZone zone = (SCMZone)enums.nextElement();
                    logWriter.println("Delete zone from DB: "+zone.getZoneName());
                    service.deleteZone( zone.getID(), true );
                }catch( Exception e ){
                    handleErrors("Error in saving zone: "+e.getMessage(), e, false);
                }
            }
        }catch( Exception e ){
            handleErrors("Error in saving zones on Host: "+hostName, e);
        }
    }

    /**
     * Builds one zone per agent row from the columns in SYNC_AGENT_ZONE_MIB_COLUMNS, using the
     * port stored on the host record. The pool name in column 8 is resolved to a stored pool ID,
     * or 0 when unknown. Rows that fail to parse are logged and skipped. Agent and pool lookup
     * errors are fatal.
     */
    private SCMZone[] retrieveZonesFromAgent( SCMServiceImpl service, SCMHost host) throws SCMAPIException{
        String hostName = host.getHostName();
        int port = host.getPort();
        int zoneFieldLength = SCMZoneManager.SYNC_AGENT_ZONE_MIB_COLUMNS.length;
        // An agent value of "100000000" in the CPU or memory column is replaced by "0" before
        // parsing.
        String UNLIMITED = "100000000";
        String FAKE_ZERO = "0";

        String urlPrefix = "snmp://"+hostName+":"+port+"/mod/scm-container/Zones/ZoneTable/ZoneEntry/";

        // build urls
        String[] urls = new String[zoneFieldLength];
        for( int i=0; i<zoneFieldLength; i++ ){
            urls[i] = urlPrefix+SCMZoneManager.SYNC_AGENT_ZONE_MIB_COLUMNS[i];
        }

        SMRawDataRequest rawData = service.getRawDataRequest();
        try{
            StObject[][] result = rawData.getURLValue(urls);
            if( result == null || result.length < urls.length ){
                handleErrors("Error in getting zone information on host "+hostName);
            }

            // decrypt data from result
            Vector[] decryptedResult = decryptData( result, SCMZoneManager.SYNC_AGENT_ZONE_MIB_COLUMNS, hostName );
            long hostID = host.getHostID();

            // resource pool table
            Hashtable pools = new Hashtable();
            // Pools come from the database, so a zone gets a pool ID only for pools that a
            // previous pool sync stored.
            SCMResourcePool[] pArray = service.getResourcePools(hostID);
            for( int i=0; i<pArray.length; i++ ){
                pools.put( pArray[i].getResourcePoolName(), pArray[i] );
            }

            // zones
            List vZones = new ArrayList();
            // Column order follows SYNC_AGENT_ZONE_MIB_COLUMNS; column 8 is read as the pool name
            // and column 9 is compared with "T" for the IPQS flag.
            for( int i=0; i<decryptedResult[0].size(); i++ ){
                try{
                    long resourceID = 0;
                    String resourceName = decryptedResult[8].get(i).toString();
                    SCMResourcePool pool = (SCMResourcePool)pools.get(resourceName);
                    if( pool != null ){
                        resourceID = pool.getResourcePoolID();
                    }

                    // Columns 10 and 11 are parsed as floats for the IPQS info. Text that is not a
                    // number makes the row be skipped.
                    String cpurm = decryptedResult[10].get(i).toString();
                    String memrm = decryptedResult[11].get(i).toString();
                    if( cpurm.equals(UNLIMITED) )
                        cpurm = FAKE_ZERO;
                    if( memrm.equals(UNLIMITED) )
                        memrm = FAKE_ZERO;
                    // Column 12 is compared as an object, so it is true only when the element
                    // itself equals the string "true". The remaining columns are passed as text,
                    // except 5 and 6, which are parsed as longs.
                    vZones.add(SCMZone.createZoneFromAgentData(
                            decryptedResult[0].get(i).toString(),
                            decryptedResult[1].get(i).toString(),
                            decryptedResult[2].get(i).toString(),
                            decryptedResult[3].get(i).toString(),
                            decryptedResult[4].get(i).toString(),
                            Long.parseLong(decryptedResult[5].get(i).toString()),
                            Long.parseLong(decryptedResult[6].get(i).toString()),
                            new SCMIPQSInfo( Float.parseFloat(cpurm), Float.parseFloat(memrm), "T".equals(decryptedResult[9].get(i).toString())),
                            decryptedResult[7].get(i).toString(),
                            resourceID,
                            resourceName,
                            "true".equals(decryptedResult[12].get(i)),
                            decryptedResult[13].get(i).toString()
                    ));
                }catch( Throwable e ){
                    logWriter.println( "Skipping sync up of zone  "+decryptedResult[0].get( i )+" due to exception:" );
                    e.printStackTrace( logWriter );
                }
            }
            // Same toArray rule as for pools: the shared empty array is returned when no zone row
            // survives.
            return (SCMZone[])vZones.toArray(emptyZoneArray);
        }catch( Exception e ){
            handleErrors("Error in getting zone information on host "+hostName+", ", e );
        }
        return emptyZoneArray;
    }

    private static final SCMZone[] emptyZoneArray = new SCMZone[0];

    /**
     * Maps the host's stored zones by name, with later duplicates overwriting earlier ones. A
     * lookup failure is fatal.
     */
    private Hashtable retrieveZonesFromDB( SCMServiceImpl service, long hostID) throws SCMAPIException{
        Hashtable zonesInDB = new Hashtable();
        try{
            // get zones
            SCMZone[] zones = service.getZonesByHost( hostID, false );
            for( int i=0; i<zones.length; i++ ){
                zonesInDB.put( zones[i].getZoneName(), zones[i] );
            }
            return zonesInDB;
        }catch( Exception e ){
            handleErrors("Error in getting zones from DB: ", e );
        }
        return zonesInDB;
    }

    /**
     * Fetches each container-table column as one list string and splits it into a vector per
     * column. There are 15 columns, plus zoneName as index 15 when is10 is false. Every column
     * must split cleanly and hold as many entries as column 0; any failure is fatal. An
     * SMAPIException from the agent read is not caught here and reaches the caller.
     */
    private Vector[] retrieveContainersFromAgent(SCMServiceImpl service, String hostName, int port, boolean is10) throws SCMAPIException, SMAPIException{
        // get the container table columns

        //urls
        String cont_prefix = "snmp://"+hostName+":"+port+CONTAINER_URL_PREFIX;

        int resultLength = containerFields.length;
        // The extra slot holds the zone-name column, making 16, the count retriveZoneNames checks
        // for.
        if( !is10 ) resultLength = containerFields.length + 1; // + zonename
        String[] fields = new String[resultLength];

        for( int i=0; i<containerFields.length; i++ ){
            fields[i] = containerFields[i];
        }

        if( ! is10 )  fields[resultLength-1] = "zoneName";

        String[] urls = new String[resultLength];
        for( int i=0; i<fields.length; i++){
            urls[i] = cont_prefix+fields[i];
        }

        SMRawDataRequest rawData = service.getRawDataRequest();
        String exceptMessage = null;

        StObject[][] result = null;

        result = rawData.getURLValue(urls);
        

        if( result==null || result.length < urls.length ){
            handleErrors( "Error in getting container information on host "+hostName );
        }
        Vector[] results = new Vector[resultLength];
        results[0] = new Vector();
        // Column 0 sets the expected row count. For example, 3 containers means every other column
        // must also split into 3 entries.
        if( !UcListUtil.decomposeList( result[0][0].toString(), results[0]) ) handleErrors( "Error in getting container information on host "+hostName );
        int length = results[0].size();

        for( int i=1; i<resultLength; i++ ){
            results[i] = new Vector();
            if ( !UcListUtil.decomposeList( result[i][0].toString(), results[i] ) ) {
                handleErrors( "Error in getting container information on host "+hostName );
            }

            if( results[i].size() != length ) {
                handleErrors( "Error in getting container information on host "+hostName );
            }
        }
        return results;
    }

    /**
     * Keys each stored container as zoneName + "," + projectID (e.g. "global,100"), the same form
     * updateContainers builds from agent rows. A lookup failure is fatal, so the loop below always
     * has an array.
     */
    private Hashtable retrieveContainersInDB( SCMServiceImpl service, long hostID) throws SCMAPIException{
        SCMContainer[] containersInDB = null;

        try{
            containersInDB = service.getContainersInDB(hostID, false);
        }catch( Exception e ){
            handleErrors("Error in getting container information on host ", e);
        }

        Hashtable htContainersInDB = new Hashtable();
        for( int i=0; i<containersInDB.length; i++ ){
            htContainersInDB.put( containersInDB[i].getZoneName()+","+containersInDB[i].getProjectID(), containersInDB[i] );
        }
        return htContainersInDB;
    }

    /**
     * Fatal form: logs the message and throws SCMAPIException.
     */
    private static void handleErrors( String error ) throws SCMAPIException {
        handleErrors( error, null);
    }

    /**
     * Fatal form that logs the cause's stack trace and throws with the cause attached.
     */
    private static void handleErrors( String error, Exception e ) throws SCMAPIException {
        handleErrors( error, e , true);
    }

    /**
     * Always logs the message, plus the stack trace when e is given. With fatal true it throws,
     * wrapping e when present. With fatal false it only logs and returns, which is how callers
     * continue past per-record errors.
     */
    private static void handleErrors( String error, Exception e, boolean fatal ) throws SCMAPIException {
        logWriter.println( error );
        if( e!=null ){
            e.printStackTrace(logWriter);
            if( fatal ){
                throw new SCMAPIException( error, e);
            }
        }
        if( fatal ) throw new SCMAPIException( error );
    }

    /**
     * Returns defVal for null, empty, malformed or out-of-range text. For example, toInt("12", 0)
     * gives 12 and toInt("12.5", 0) gives 0.
     */
    private int toInt( String value, int  defVal){
        int newVal;
        try{
            newVal = Integer.parseInt(value);
        }catch( Throwable e ){
            newVal = defVal;
        }
        return newVal;
    }

    /**
     * Same fallback rule for floats: any parse failure, including null, yields defVal.
     */
    private float toFloat( String value, float  defVal){
        float newVal;
        try{
            newVal = Float.parseFloat(value);
        }catch( Throwable e ){
            newVal = defVal;
        }
        return newVal;
    }
    /**
     * Long parse with fallback. updateContainers passes 0 as defVal, so a blank agent ID reads as
     * 0.
     */
    private long toLong( String value, long  defVal){
        long newVal;
        try{
            newVal = Long.parseLong(value);
        }catch( Throwable e ){
            newVal = defVal;
        }
        return newVal;
    }

    /**
     * Returns false for every host and port, so the container read always includes the zoneName
     * column.
     */
    private boolean is10Module( String hostname, int port ){
        return false;
    }

    /**
     * Splits each reply row's first element, a list string, into a vector with
     * UcListUtil.decomposeList; each vector's index matches its field index. A split failure, or a
     * size that differs from column 0, is fatal and names the field. Column 0 is compared with
     * itself, so for it only the split can fail.
     */
    static Vector[] decryptData( StObject[][] data, String[] fields, String hostname) throws SCMAPIException{
        Vector[] decryptedData = new Vector[data.length];
        for( int i=0; i<data.length; i++ ){
            decryptedData[i] = new Vector();

            if( !UcListUtil.decomposeList( data[i][0].toString(), decryptedData[i]) || decryptedData[i].size() != decryptedData[0].size() ){
                handleErrors("Error in getting"+fields[i]+" on host "+hostname );
            }
        }

        return decryptedData;
    }
}
