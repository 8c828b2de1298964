/*
 * Gathers alarms for the hosts of the SCM domain and attaches the most severe one to each node of
 * the host and container trees, or turns them into flat alarm records. Every public entry point
 * runs the same pipeline: getDimensionAlarms queries the agents and pages through the results,
 * processAlarms sorts them into a topology table keyed by host:port and a zone table keyed by
 * ip:port:zone,project, and a recursive propagate method walks a tree. The propagate methods
 * choose between two alarms through getStatusData. One alarm request is kept open across calls and
 * must be closed with cleanup. The domain and its name are fetched again on later calls if the
 * constructor could not get them.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.alarm.SMAlarmIteratorSync;
import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import com.sun.symon.base.client.alarm.SMAlarmObjectRequest;
import com.sun.symon.base.client.alarm.SMAlarmStatusRequest;
import com.sun.symon.base.client.scm.manager.SCMAlarmRecord;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.service.SMDatabaseException;
import com.sun.symon.base.client.topology.SMTopologyEntityInfo;
import com.sun.symon.base.client.topology.SMTopologyRequest;
import com.sun.symon.base.client.topology.SMUserDomainData;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.utility.UcURL;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SCMHierarchyData {

    static final int STATUS_INIT = 7;
    static final String OPEN_STATE = "O";
    static final String CLOSE_STATE = "C";
    static final String SCM_MODULE_PATTERN = "/mod/scm-container/Containers/ContTable/ContEntry";
    /**
     * Used for two jobs: building the shadow URL for entity status alarms, and spotting those
     * alarms later with TOPOLOGYVIEW_PATTERN.indexOf(managedObject), which matches when the
     * managed object occurs anywhere inside this pattern.
     */
    static final String TOPOLOGYVIEW_PATTERN = "entityViewTable/entityViewEntry/entityStatus";
    static final String SCM_ZONE_PATTERN = "/mod/scm-container/Zones/ZoneTable/ZoneEntry/zoneState";
    static final String INDEX_CHAR = "#";
    /**
     * Static, so each new instance replaces the writer used by all instances.
     */
    private static MSLogPrintWriter logWriter;
    private SMRawDataRequest rawDataRequest;
    private SMTopologyRequest topoRequest;
    private SCMServiceImpl service;
    private SCMDB scmDB;
    /**
     * Persistent request, created lazily in getDimensionAlarms, reused by later queries, and
     * closed in cleanup.
     */
    private SMAlarmObjectRequest alarmRequest = null;
    /**
     * Both stay null if the lookup in the constructor fails, and getDimensionAlarms tries them
     * again.
     */
    private SMUserDomainData scmDomain = null;
    private String scmDomainName = null;

    /**
     * The domain lookup may fail; it is only logged so the object is still built, and later
     * queries retry the lookup.
     */
    public SCMHierarchyData(SCMServiceImpl service, SMRawDataRequest rawDataRequest, SCMDB scmDB) {
        logWriter = SCMServiceController.getInstance().getLogWriter();
        this.rawDataRequest = rawDataRequest;
        topoRequest = new SMTopologyRequest(rawDataRequest);
        this.scmDB = scmDB;
        this.service = service;
        try {
            scmDomain = service.getSCMDomain();
            scmDomainName = scmDomain.getCompleteDomainName();
        } catch (Exception e) {
            logWriter.println("Exception occurs when trying to get alarms: " + e.getMessage());
        }
    }

    /**
     * Runs when the object is garbage collected, so an open alarm connection is closed even if no
     * caller ever invoked cleanup.
     */
    protected void finalize() throws Throwable {
        cleanup();
    }

    /**
     * Closes both the sync and the normal connection and ignores errors; alarmRequest is not reset
     * to null, so the next query still tries to reuse it first.
     */
    public void cleanup() {
        // Close the persistant request
        if (alarmRequest != null) {
            try {
                alarmRequest.closeSyncConnection();
                alarmRequest.closeConnection();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Get a host tree with its status and children status
     * @return host tree
     */
    public SCMHostTree getHostTree() throws SMDatabaseException {
        Hashtable entityHostPort = new Hashtable();
        Hashtable scmContainerTable = new Hashtable();
        Hashtable topologyTable = new Hashtable();
        // The tree is read from the database first, so if the alarm query throws, it is returned
        // with no alarm status applied.
        SCMHostTree currentHostTree = SCMDB.getHostTree();
        Vector content = null;
        try {
            content = getDimensionAlarms(entityHostPort);
        } catch (Exception e) {
            logWriter.println(e);
            return currentHostTree;
        }
        // Topology alarms land in topologyTable, keyed by host:port, and zone alarms land in
        // scmContainerTable; propagateHostAlarms reads both.
        processAlarms(content, entityHostPort, topologyTable, scmContainerTable);
        propagateHostAlarms(currentHostTree, topologyTable, scmContainerTable);
        return currentHostTree;
    }

    /**
     * Get a container tree with its status and children status
     * @return container tree
     */
    public SCMContainerTree getContainerTree() throws SMDatabaseException {
        // As in getHostTree, the unannotated tree is the fallback when fetching alarms throws.
        SCMContainerTree currentContainerTree = SCMDB.getContainerTree();
        Hashtable entityHostPort = new Hashtable();
        Hashtable entityAlarms = new Hashtable();
        Vector content = null;
        try {
            content = getDimensionAlarms(entityHostPort);
        } catch (Exception e) {
            return currentContainerTree;
        }
        Hashtable containerAlarms = new Hashtable();
        processAlarms(content, entityHostPort, entityAlarms, containerAlarms);
        propagateContainerAlarms(currentContainerTree, entityAlarms, containerAlarms);
        return currentContainerTree;
    }

    /**
     * Get all SCM entity alarms from agent
     * @param entityHostPort filled with each entity and its host:port
     * @return vector of alarms
     */
    private synchronized Vector getDimensionAlarms(Hashtable entityHostPort) {
        // Synchronized because it reads and replaces the shared alarmRequest. It fills
        // entityHostPort as a side effect, mapping each entity name to its agent host:port.
        String managedObject = null;
        String agentURL = null;
        String tempString = "{O}";
        String tempString1 = null;
        String statusName = null;
        String severityName = null;
        String propertyName = null;
        String propertyInstance = null;
        String alarmState = "{A} {N}";

        SMAlarmIteratorSync alarmIterator = null;
        Vector alarmContent = new Vector();

        try {
            // Retries the domain lookup the constructor may have missed. With no domain an empty
            // vector comes back, so the callers leave their trees as they are.
            if (scmDomain == null) {
                scmDomain = service.getSCMDomain();
            }
            if (scmDomain == null) {
                logWriter.println("no SCM domain, no SCM entity");
                return alarmContent;
            }
            if (scmDomainName == null) {
                scmDomainName = scmDomain.getCompleteDomainName();
            }
            // Every entity under the domain root gets two or three URLs in one space-separated
            // string, each wrapped in braces.
            SMTopologyEntityInfo[] entityArray = topoRequest.getTopologyEntitiesInfo(scmDomain.getDomainRootUrl());
            StringBuffer entitialURL = new StringBuffer();
            for (int i = 0; i < entityArray.length; i++) {
                if (i > 0)
                    entitialURL.append(" ");
                UcURL containerURL = new UcURL(entityArray[i].getTargetUrl());
                managedObject = "snmp://" + containerURL.getHost() + ":" + containerURL.getPort() + SCM_MODULE_PATTERN;
                entitialURL.append("{" + managedObject + "}");

                String zoneState = "snmp://" + containerURL.getHost() + ":" + containerURL.getPort() + SCM_ZONE_PATTERN;
                entitialURL.append(" {" + zoneState + "}");

                // build topology alarm url
                if (entityHostPort != null) {
                    String entityRootURL = entityArray[i].getParentUrl() + "/" + TOPOLOGYVIEW_PATTERN;
                    // The instance is the entity name plus "/", which is why processAlarms strips
                    // a trailing slash before looking the entity up.
                    managedObject = SMRawDataRequest.buildShadowURL(entityRootURL, null, entityArray[i].getEntity() + "/");
                    entitialURL.append(" {" + managedObject + "}");
                    String hostPort = containerURL.getHost() + ":" + containerURL.getPort();
                    entityHostPort.put(entityArray[i].getEntity(), hostPort);
                }
            }
            agentURL = entitialURL.toString();

            // The kept request is tried first. A failure closes it and drops it, so the block
            // below opens a fresh one for the same query.
            if (alarmRequest != null) {
                try {
                    alarmIterator = alarmRequest.getAlarms("1", statusName, agentURL, tempString1, tempString, alarmState, severityName, propertyName, propertyInstance);
                } catch (Exception e) {
                    // The persistent request is no longer usable; drop it and open a new one below
                    try {
                        alarmRequest.closeSyncConnection();
                        alarmRequest.closeConnection();
                    } catch (Throwable t1) {
                        logWriter.println(t1);
                    }
                    alarmRequest = null;
                }
            }
            if (alarmRequest == null) {
                alarmRequest = new SMAlarmObjectRequest(rawDataRequest, null);
                alarmIterator = alarmRequest.getAlarms("1", statusName, agentURL, tempString1, tempString, alarmState, severityName, propertyName, propertyInstance);
            }
            // Pages through the iterator and collects each page; the loop ends at the first empty
            // page.
            Vector content = alarmIterator.getData();
            while (content.size() > 0) {
                alarmContent.addAll(content);
                alarmIterator = alarmIterator.getNextAlarms();
                content = alarmIterator.getData();
            }
        } catch (SMAPIException e) {
            logWriter.println(e.getMessage());
        }
        return alarmContent;
    }

    /**
     * Sort alarms into the topology table and the container table
     * @param content all alarms
     */
    private void processAlarms(Vector content, Hashtable entityHostPort, Hashtable topologyTable, Hashtable containerTable) {
        // Returning early also avoids reading scmDomainName, which is only set when alarms could
        // be fetched.
        if (content == null || content.size() == 0) {
            return;
        }
        SMAlarmObjectData data = null;
        Vector localContent = content;
        String propertyInstance = null;
        String alarmShortText = null;
        String host = null;
        int prefixLength = 0;
        // Length of the domain name prefix that is removed from matching topology alarm texts
        // below.
        prefixLength = scmDomainName.length();
        for (int i = 0; i < localContent.size(); i++) {
            data = (SMAlarmObjectData) localContent.elementAt(i);
            // Entity status alarms go to topologyTable and every other alarm goes to
            // containerTable. With topologyTable null, all alarms go to the container branch.
            if (topologyTable != null && TOPOLOGYVIEW_PATTERN.indexOf(data.getManagedObject()) >= 0) {
                propertyInstance = data.getPropertyInstance();
                if (propertyInstance == null || propertyInstance.length() == 0) {
                    continue;
                }
                int instanceLength = propertyInstance.length();
                // Turns an instance such as "e1/" into "e1" so it matches the key stored in
                // entityHostPort.
                if (propertyInstance.charAt(instanceLength - 1) == '/') {
                    propertyInstance = propertyInstance.substring(0, instanceLength - 1);
                }
                // Alarms for entities that getDimensionAlarms did not map are dropped.
                host = (String) entityHostPort.get(propertyInstance);
                if (host != null) {
                    alarmShortText = data.getAlarmShortText();
                    // The domain prefix is cut by the length of scmDomainName, which assumes the
                    // name begins the text; a name found further in still removes only that many
                    // leading characters.
                    if (alarmShortText.indexOf(scmDomainName) != -1) {
                        data.setAlarmShortText(alarmShortText.substring(prefixLength));
                    }
                    // One alarm per host:port is kept. A later alarm for the same host replaces
                    // the earlier one whatever its severity.
                    topologyTable.put(host, data);
                }
            } else {
                propertyInstance = data.getPropertyInstance();
                // A null or empty instance is used as it is, so a null one produces a key ending
                // in ":null".
                int instanceLength = propertyInstance == null ? 0 : propertyInstance.length();
                if (propertyInstance != null && instanceLength > 0) {
                    if (propertyInstance.charAt(instanceLength - 1) == '/') {
                        propertyInstance = propertyInstance.substring(0, instanceLength - 1);
                    }
                }

                containerTable.put(data.getIp() + ":" + data.getAgentPort() + ":" + propertyInstance, data);

            }
        }
    }

    /**
     * Propagate alarms to its parents
     * @param currentHostTree - a host tree which needs to get status and children status
     */
    private SMAlarmObjectData propagateHostAlarms(SCMHostTree currentHostTree, Hashtable hostTable, Hashtable zoneTable) {
        // Returns the chosen alarm for this subtree so a parent folder can merge it with its
        // siblings. Nodes with no alarm are left untouched and return null.
        SMAlarmObjectData resultAlarm = null;
        if (currentHostTree == null) {
            return resultAlarm;
        }
        Vector poolArray = currentHostTree.getChildren();
        // this is a folder
        if (currentHostTree.isFolder()) {
            // There are no children in this folder

            if (poolArray == null || poolArray.size() == 0) {
                return resultAlarm;
            }
            // Folders merge their children with isTopo true, so on equal severity and equal type
            // precedence an entity status alarm wins over a zone alarm.
            for (int i = 0; i < poolArray.size(); i++) {
                SCMHostTree currentTree = (SCMHostTree) poolArray.elementAt(i);
                SMAlarmObjectData statusData = propagateHostAlarms(currentTree, hostTable, zoneTable);
                if (statusData != null) {
                    resultAlarm = getStatusData(statusData, resultAlarm, true);
                }
            }
            if (resultAlarm != null) {
                currentHostTree.setAlarmStatus(resultAlarm);
            }
        } // This is a host
        else {
            String hostIP = null;
            try {
                // The host's name is resolved to an address so the key matches the agent IP used
                // in processAlarms. If resolution fails, hostIP keeps the name, or null if the
                // service lookup threw.
                hostIP = service.getHost(currentHostTree.getHostID()).getHostName();
                hostIP = InetAddress.getByName(hostIP).getHostAddress();
            } catch (Exception e) {
                logWriter.println("unable to get host ip, use host name: " + hostIP);
            }
            String key = hostIP + ":" + currentHostTree.getPort();
            SMAlarmObjectData alarmStatus = (SMAlarmObjectData) hostTable.get(key);

            // Get host status
            // If this host has status, it means that the whole host has bad status
            if (alarmStatus != null) {
                if (poolArray != null) {
                    for (int i = 0; i < poolArray.size(); i++) {
                        // Children of a host are cast to SCMResourcePoolTree, so only pool nodes
                        // may sit under a host.
                        SCMResourcePoolTree poolTree = (SCMResourcePoolTree) poolArray.elementAt(i);
                        poolTree.setAlarmStatus(alarmStatus);
                    }
                }
                currentHostTree.setAlarmStatus(alarmStatus);
                return alarmStatus;
            } // Get resource pool status
            // If there is any bad status for resource pool
            else if (poolArray == null || poolArray.size() == 0) {
                return resultAlarm;
            }
            alarmStatus = null;
            for (int i = 0; i < poolArray.size(); i++) {
                // Reset for each pool so a pool only shows alarms from its own containers.
                // alarmStatus keeps the running result across pools for the host.
                resultAlarm = null;
                SCMResourcePoolTree poolTree = (SCMResourcePoolTree) poolArray.elementAt(i);
                // Get its containers status
                SCMContainer[] containerArray = null;
                try {
                    // A pool whose container lookup fails is skipped rather than failing the whole
                    // tree.
                    containerArray = SCMDB.getContainers(poolTree.getID(), true);
                } catch (Exception e) {
                    continue;
                }
                if (containerArray != null) {
                    // Get containers status from alarm
                    for (int j = 0; j < containerArray.length; j++) {
                        // Builds host:port:zone,project, the same form as the zoneTable keys
                        // written in processAlarms.
                        SMAlarmObjectData statusData = (SMAlarmObjectData) zoneTable.get(key + ":" + containerArray[j].getZoneName() + "," + containerArray[j].getProjectID());
                        // Get getting status
                        if (statusData != null) {
                            resultAlarm = getStatusData(statusData, resultAlarm, false);
                        }
                    }
                    if (resultAlarm != null) {
                        // Set resource pool status
                        poolTree.setAlarmStatus(resultAlarm);
                        // Set host status
                        alarmStatus = getStatusData(resultAlarm, alarmStatus, false);
                    }
                }
            }
            if (alarmStatus != null) {
                currentHostTree.setAlarmStatus(alarmStatus);
            }
            return alarmStatus;
        }
        // Reached only for folders, returning the merged result of their children.
        return resultAlarm;
    }

    /**
     * Propagate alarms to its parents
     * @param currentTree - a container tree which needs to get status and children status
     */
    private SMAlarmObjectData propagateContainerAlarms(SCMContainerTree currentTree, Hashtable topoTable, Hashtable containerTable) {
        // Works like propagateHostAlarms but over the container tree. Each leaf stands for a
        // container deployed on one or more hosts.
        SMAlarmObjectData resultAlarm = null;
        if (currentTree == null) {
            return resultAlarm;
        }
        Vector folderArray = currentTree.getChildren();
        // this is a folder
        if (currentTree.isFolder()) {
            // There is no children for this SCM folder
            if (folderArray == null || folderArray.size() == 0) {
                return resultAlarm;
            }
            for (int i = 0; i < folderArray.size(); i++) {
                SCMContainerTree child = (SCMContainerTree) folderArray.elementAt(i);
                SMAlarmObjectData statusData = propagateContainerAlarms(child, topoTable, containerTable);
                if (statusData != null) {
                    // Unlike the host tree, folders here merge with isTopo false, so ties are
                    // decided by timestamp only.
                    resultAlarm = getStatusData(statusData, resultAlarm, false);
                }
            }
            if (resultAlarm != null) {
                currentTree.setAlarmStatus(resultAlarm);
            }
        } // This is a Container
        else {
            SMAlarmObjectData topoAlarm = null;
            SMAlarmObjectData statusData = null;
            SCMContainer[] containerArray = null;
            try {
                // Loads the container's deployed instances. The boolean argument appears, from the
                // log text, to restrict the result to active ones.
                containerArray = service.getContainers(currentTree.getID(), true);
            } catch (Exception e) {
                logWriter.println("propagateContainerAlarms: Error in getting activate containers from DB");
                return null;
            }
            if (containerArray == null || containerArray.length == 0) {
                return resultAlarm;
            }
            for (int i = 0; i < containerArray.length; i++) {
                String hostIP = "";
                try {
                    hostIP = containerArray[i].getHostName();
                    // If resolution fails, hostIP keeps the host name, or "" when getHostName
                    // itself threw.
                    hostIP = InetAddress.getByName(hostIP).getHostAddress();
                } catch (Exception e) {
                }
                // Get entity status
                String key = hostIP + ":" + containerArray[i].getPort();
                // An entity status alarm on any instance's host decides the result at once. Later
                // instances, and zone alarms already merged, are not considered.
                topoAlarm = (SMAlarmObjectData) topoTable.get(key);
                // Get getting entity status
                if (topoAlarm != null) {
                    resultAlarm = topoAlarm;
                    // Set container status
                    currentTree.setAlarmStatus(resultAlarm);
                    return resultAlarm;
                }
                // Get zoneSSC status
                String zoneSSC = hostIP + ":" + containerArray[i].getPort() + ":" + containerArray[i].getZoneName() + "," + containerArray[i].getProjectID();
                statusData = (SMAlarmObjectData) containerTable.get(zoneSSC);
                // Get resultAlarm status
                if (statusData != null) {
                    // Zone alarms from all instances are merged, so the container shows the
                    // highest-ranked one.
                    resultAlarm = getStatusData(statusData, resultAlarm, false);
                }
            }
            if (resultAlarm != null) {
                currentTree.setAlarmStatus(resultAlarm);
            }
        }
        return resultAlarm;
    }

    /**
     * Get alarm status
     * @param data - alarmData
     */
    private SMAlarmObjectData getStatusData(SMAlarmObjectData data, SMAlarmObjectData stringData, boolean isTopo) {
        // This is the first string data
        if (stringData == null) {
            return data;
        }
        String severity = data.getSeverity();
        String severity2 = stringData.getSeverity();
        int status = SMAlarmStatusRequest.getStatusIndex(severity);
        int status2 = SMAlarmStatusRequest.getStatusIndex(severity2);
        // The status is unavailable
        if (status == 0) {
            return stringData;
        }
        // The first object has higher severity than the second object
        if (status < status2 || status2 == 0) {
            return data;
        } // The first object has lower severity than the second object
        else if (status > status2) {
            return stringData;
        } else {
            // we should display topology alarm first
            // topology status has higher priority than other alarms
            if (isTopo == true) {
                boolean isTopo1 = false;
                boolean isTopo2 = false;
                if (TOPOLOGYVIEW_PATTERN.indexOf(stringData.getManagedObject()) >= 0) {
                    isTopo1 = true;
                }
                if (TOPOLOGYVIEW_PATTERN.indexOf(data.getManagedObject()) >= 0) {
                    isTopo2 = true;
                }
                if (isTopo1 == true && isTopo2 == false) {
                    return stringData;
                } else if (isTopo2 == true && isTopo1 == false) {
                    return data;
                }
            }

            //if the first object has earlier timestamp than the second object
            if (data.getUpdateTimestamp() < stringData.getUpdateTimestamp()) {
                return data;
            }
            return stringData;
        }
    }

    /**
     * Get SCM alarms
     * @return SCMAlarmRecord []
     */
    public SCMAlarmRecord[] getAlarms() throws SMDatabaseException {
        Hashtable entityHostPort = new Hashtable();
        Hashtable containerTable = new Hashtable();
        Hashtable topologyTable = new Hashtable();
        Vector content = null;
        try {
            content = getDimensionAlarms(entityHostPort);
        } catch (Exception e) {
            return null;
        }
        processAlarms(content, entityHostPort, topologyTable, containerTable);
        // Sized to both tables. Container records fill the first slots and topology records
        // follow, so index ends equal to the array length.
        SCMAlarmRecord[] alarms = new SCMAlarmRecord[topologyTable.size() + containerTable.size()];

        int index = 0;
        for (Enumeration keys = containerTable.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            SCMAlarmRecord alarm = new SCMAlarmRecord();
            alarms[index] = alarm;
            String alarmSource = "";
            try {
                // The key is in ip:port:zone,project form. If parsing it throws, the source stays
                // "" and the record is still filled in.
                alarmSource += getAlarmSource(key);
            } catch (Exception e) {
                logWriter.println("Could not get the alarm source correctly ");
                e.printStackTrace();
            }
            alarm.setAlarmSource(alarmSource);
            SMAlarmObjectData alarmObjectData = (SMAlarmObjectData) containerTable.get(key);
            String alarmSeverity = alarmObjectData.getSeverity();
            alarm.setAlarmSeverity(alarmSeverity);
            alarm.setAlarmMessage(alarmObjectData.getAlarmShortText());
            alarm.setAlarmAckStatus(alarmObjectData.isAcked());
            // The open timestamp is multiplied by 1000 in long arithmetic, so large values do not
            // overflow int.
            alarm.setAlarmStartTime(alarmObjectData.getOpenTimestamp() * 1000L);
            index++;
        }
        for (Enumeration keys = topologyTable.keys(); keys.hasMoreElements();) {
            String topoKey = (String) keys.nextElement();
            // Topology records are built from the host:port key and the alarm itself.
            alarms[index] = new SCMAlarmRecord(topoKey, (SMAlarmObjectData) topologyTable.get(topoKey));
            index++;
        }
        return alarms;
    }


    public String getAlarmSource(String entity) {
        String separator = ":";
        StringTokenizer st = new StringTokenizer(entity, ":");
        String hostIP = null;
        try {
            hostIP = st.nextToken();
        } catch (Exception e) {
            logWriter.println("COuld not get the host ip address");
        }
        try {
            // skip the port
            st.nextToken();
        } catch (Exception e) {
            logWriter.println("Could not get the host port ");

        }
        String zoneProjectToken = null;
        try {
            zoneProjectToken = st.nextToken();
        } catch (Exception e) {
            logWriter.println("Could not get the zoneProject token ");
        }
        String zoneName = null;
        String projectID = null;
        long projectIDLong = 0;
        if (zoneProjectToken != null) {
            StringTokenizer zoneProjectStringTokens = new StringTokenizer(zoneProjectToken, ",");
            // These two calls are not guarded. A third token with no comma, such as "null", makes
            // the second call throw NoSuchElementException to the caller, where getAlarms catches
            // it.
            zoneName = zoneProjectStringTokens.nextToken();
            projectID = zoneProjectStringTokens.nextToken();
        }
        try {
            // A missing or non-numeric ID leaves 0. The project is only looked up when projectID
            // is non-null.
            projectIDLong = Long.parseLong(projectID);
        } catch (Exception e) {
        }
        InetAddress hostInfo = null;
        try {
            if (hostIP != null) {
                hostInfo = InetAddress.getByName(hostIP);
            }
        } catch (Exception e) {
        }
        String hostName = null;
        try {
            // Reverse lookup of the address. If hostInfo stayed null, the exception is caught and
            // logged and hostName stays null.
            hostName = hostInfo.getHostName();
        } catch (Exception e) {
            logWriter.println("Could not get the hostname ");
        }
        SCMProject project = null;
        try {
            if (projectID != null) {
                project = service.getProject(projectIDLong);
            }
        } catch (Exception e) {
            logWriter.println("Could not initialize the project ");
        }
        SCMContainer[] containers = null;
        String projectName = null;
        String resourcePoolName = null;
        String containerName = null;
        if (project != null) {
            projectName = project.getProjectName();
            try {
                // Scans the host's containers, and the first one whose project name equals this
                // project supplies the resource pool name.
                containers = service.getContainersByHost(service.getHostID(hostName));
            } catch (Exception e) {
                logWriter.println("Could not get the container array for this host : " + hostName);
            }
            if (containers != null) {
                for (int i = 0; i < containers.length; i++) {
                    if (containers[i].getProjectName().equals(projectName)) {
                        containerName = containers[i].getContainerName();
                        resourcePoolName = containers[i].getResourceName();
                        break;
                    }
                }
            }
        }
        // Parts that could not be resolved are skipped rather than shown as null, so a bare host
        // name is possible.
        String sourceName = "";
        if (hostName != null) {
            sourceName += hostName;
        }
        if (resourcePoolName != null) {
            sourceName += (separator + resourcePoolName);
        }
        if (zoneName != null) {
            sourceName += (separator + zoneName);
        }
        if (projectName != null) {
            sourceName += (separator + projectName);
        }
        return sourceName;
    }
}
