package com.sun.symon.base.client.scm.manager;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.symon.base.client.service.SMDatabaseException;
import com.sun.symon.base.client.service.SMDuplicateException;
import com.sun.symon.base.client.service.SMNoSuchObjectException;
import com.sun.symon.base.client.service.SMSecurityException;
import com.sun.symon.base.client.service.SMStaleDataException;
import com.sun.symon.base.mgmtservice.framework.MSServices;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the container-manager client, the
 * server's "SunContainerService" got for the raw handle's user, each call handed on to it (a failure to reach
 * the service comes back as the call's database error). */
public class SCMService {
    private final SCMServiceInterface service;

    public SCMService(SMRawDataRequest raw) throws Exception {
        service = (SCMServiceInterface) MSServices.getService("SunContainerService", raw.getCredential(), raw.getHost());
    }

    public void close() throws RemoteException {
        service.close();
    }

    public void setLocale(Locale locale) throws RemoteException {
        service.setLocale(locale);
    }

    public void activateContainer(long containerID) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.activateContainer(containerID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long addContainerMaster(SCMContainerMaster master, long groupID) throws SMDatabaseException, SMSecurityException {
        try {
            return service.addContainerMaster(master, groupID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void bootZone(long zoneID) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.bootZone(zoneID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long createZone(SCMZone newZone, SCMSysIDInfo sysinfo) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.createZone(newZone, sysinfo);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deactivateContainer(long containerID) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.deactivateContainer(containerID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteContainer(long containerID) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteContainer(containerID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteContainerMaster(long containerMasterID) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteContainerMaster(containerMasterID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteHost(long hostID) throws SMAPIException, SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, IllegalArgumentException {
        try {
            service.deleteHost(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteProject(long projectID) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteProject(projectID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteResourcePool(long poolId) throws SMAPIException, SCMAPIException, SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteResourcePool(poolId);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteTreeNode(long nodeID) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteTreeNode(nodeID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteZone(long zoneID) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.deleteZone(zoneID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMAlarmRecord[] getAlarms() throws SMAPIException, SMDatabaseException {
        try {
            return service.getAlarms();
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long getAvailableCPUForNewPool(long hostID) throws SMDatabaseException, SMSecurityException {
        try {
            return service.getAvailableCPUForNewPool(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainer getContainer(long containerID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getContainer(containerID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainerMaster getContainerMaster(long containerMasterID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getContainerMaster(containerMasterID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainerTree getContainerTree() throws SMAPIException {
        try {
            return service.getContainerTree();
        } catch (RemoteException x) {
            throw new SMAPIException(x.getMessage());
        }
    }

    public SCMContainer[] getContainers(long projectID, boolean status) throws SMDatabaseException, SMSecurityException {
        try {
            return service.getContainers(projectID, status);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainer[] getContainersByHost(long hostID) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getContainersByHost(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainer[] getContainersByZone(long zoneID) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getContainersByZone(zoneID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMResourcePool getDefaultResourcePool(long hostID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getDefaultResourcePool(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHost getHost(long hostID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getHost(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long getHostID(String hostName) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getHostID(hostName);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHostTree getHostTree() throws SMAPIException {
        try {
            return service.getHostTree();
        } catch (RemoteException x) {
            throw new SMAPIException(x.getMessage());
        }
    }

    public String[] getMinAvailableResources(long[] poolIDs) throws SCMAPIException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getMinAvailableResources(poolIDs);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public String[] getPlatforms() throws SMDatabaseException, SMSecurityException {
        try {
            return service.getPlatforms();
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMProject getProject(long projectID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getProject(projectID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMResourcePool getResourcePool(long poolID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getResourcePool(poolID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMResourcePool[] getResourcePools(long hostID) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getResourcePools(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHostInfo getSCMHostInfo(long hostID) throws SMAPIException, SMDatabaseException {
        try {
            return service.getSCMHostInfo(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public String[] getVersions() throws SMDatabaseException, SMSecurityException {
        try {
            return service.getVersions();
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMZone getZoneByID(long zoneID) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.getZoneByID(zoneID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMZone[] getZonesByHost(long hostID) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getZonesByHost(hostID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMZone[] getZonesByPool(long poolID) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getZonesByPool(poolID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public boolean isProjectOnHost(long hostID, long projectID) throws SMDatabaseException, SMSecurityException {
        try {
            return service.isProjectOnHost(hostID, projectID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public boolean isProjectOnZone(long hostID, long zoneID, long projectID) throws SMDatabaseException, SMSecurityException {
        try {
            return service.isProjectOnZone(hostID, zoneID, projectID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public boolean isReportingAvailable() throws RemoteException {
        return service.isReportingAvailable();
    }

    public SCMMoveProcessesResult moveProcesses(SCMContainer fromContainer, SCMContainer toContainer, Set processIDs) throws SMSecurityException {
        try {
            return service.moveProcesses(fromContainer, toContainer, processIDs);
        } catch (RemoteException x) {
            throw new SMSecurityException(x.getMessage());
        }
    }

    public void moveTreeNode(SCMTreeNode node, SCMTreeNode newParent) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.moveTreeNode(node, newParent);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMReportResult[] runPerformanceReport(int objectType, SCMTreeNode[] nodeList, Vector selectedItems, String loggedInUser, int timespan, Date rangeStartTime, Date rangeEndTime) throws SMAPIException, SCMAPIException {
        try {
            return service.runPerformanceReport(objectType, nodeList, selectedItems, loggedInUser, timespan, rangeStartTime, rangeEndTime);
        } catch (RemoteException x) {
            throw new SMAPIException(x.getMessage());
        }
    }

    public SCMReportResult[] runPerformanceReport(int objectType, String[] objectTargets, SCMTreeNode allParents, Vector selectedItems, String loggedInUser, int timespan, Date rangeStartTime, Date rangeEndTime) throws SMAPIException, SCMAPIException {
        try {
            return service.runPerformanceReport(objectType, objectTargets, allParents, selectedItems, loggedInUser, timespan, rangeStartTime, rangeEndTime);
        } catch (RemoteException x) {
            throw new SMAPIException(x.getMessage());
        }
    }

    public long saveContainer(SCMContainer container) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveContainer(container);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveContainerMaster(SCMContainerMaster master) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveContainerMaster(master);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveProject(SCMProject project) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveProject(project);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveResourcePool(SCMResourcePool poolObj) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveResourcePool(poolObj);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveTreeNode(SCMTreeNode node) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveTreeNode(node);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHost[] searchHosts(String name, String address, String ver, int cpus, int mem, int sortBy) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.searchHosts(name, address, ver, cpus, mem, sortBy);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void shutdownZone(long zoneID) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.shutdownZone(zoneID);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

}
