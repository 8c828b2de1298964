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
 * server's "SunContainerService" got for the raw handle's user, each call handed on to it. */
public class SCMService {
    private final SCMServiceInterface service;

    public SCMService(SMRawDataRequest raw) throws Exception {
        service = (SCMServiceInterface) MSServices.getService("SunContainerService", raw.getCredential(), raw.getHost());
    }

    public void close() throws RemoteException {
        service.close();
    }

    public void setLocale(Locale a) throws RemoteException {
        service.setLocale(a);
    }

    public void activateContainer(long a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        service.activateContainer(a);
    }

    public long addContainerMaster(SCMContainerMaster a, long b) throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.addContainerMaster(a, b);
    }

    public void bootZone(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        service.bootZone(a);
    }

    public long createZone(SCMZone a, SCMSysIDInfo b) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.createZone(a, b);
    }

    public void deactivateContainer(long a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        service.deactivateContainer(a);
    }

    public void deleteContainer(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        service.deleteContainer(a);
    }

    public void deleteContainerMaster(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        service.deleteContainerMaster(a);
    }

    public void deleteHost(long a) throws SMAPIException, SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, IllegalArgumentException, RemoteException {
        service.deleteHost(a);
    }

    public void deleteProject(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        service.deleteProject(a);
    }

    public void deleteResourcePool(long a) throws SMAPIException, SCMAPIException, SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        service.deleteResourcePool(a);
    }

    public void deleteTreeNode(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        service.deleteTreeNode(a);
    }

    public void deleteZone(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        service.deleteZone(a);
    }

    public SCMAlarmRecord[] getAlarms() throws SMAPIException, SMDatabaseException, RemoteException {
        return service.getAlarms();
    }

    public long getAvailableCPUForNewPool(long a) throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.getAvailableCPUForNewPool(a);
    }

    public SCMContainer getContainer(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getContainer(a);
    }

    public SCMContainerMaster getContainerMaster(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getContainerMaster(a);
    }

    public SCMContainerTree getContainerTree() throws SMAPIException, RemoteException {
        return service.getContainerTree();
    }

    public SCMContainer[] getContainers(long a, boolean b) throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.getContainers(a, b);
    }

    public SCMContainer[] getContainersByHost(long a) throws SMAPIException, SMDatabaseException, SMSecurityException, RemoteException {
        return service.getContainersByHost(a);
    }

    public SCMContainer[] getContainersByZone(long a) throws SMAPIException, SMDatabaseException, SMSecurityException, RemoteException {
        return service.getContainersByZone(a);
    }

    public SCMResourcePool getDefaultResourcePool(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getDefaultResourcePool(a);
    }

    public SCMHost getHost(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getHost(a);
    }

    public long getHostID(String a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getHostID(a);
    }

    public SCMHostTree getHostTree() throws SMAPIException, RemoteException {
        return service.getHostTree();
    }

    public String[] getMinAvailableResources(long[] a) throws SCMAPIException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getMinAvailableResources(a);
    }

    public String[] getPlatforms() throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.getPlatforms();
    }

    public SCMProject getProject(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getProject(a);
    }

    public SCMResourcePool getResourcePool(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getResourcePool(a);
    }

    public SCMResourcePool[] getResourcePools(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.getResourcePools(a);
    }

    public SCMHostInfo getSCMHostInfo(long a) throws SMAPIException, SMDatabaseException, RemoteException {
        return service.getSCMHostInfo(a);
    }

    public String[] getVersions() throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.getVersions();
    }

    public SCMZone getZoneByID(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.getZoneByID(a);
    }

    public SCMZone[] getZonesByHost(long a) throws SMAPIException, SMDatabaseException, SMSecurityException, RemoteException {
        return service.getZonesByHost(a);
    }

    public SCMZone[] getZonesByPool(long a) throws SMAPIException, SMDatabaseException, SMSecurityException, RemoteException {
        return service.getZonesByPool(a);
    }

    public boolean isProjectOnHost(long a, long b) throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.isProjectOnHost(a, b);
    }

    public boolean isProjectOnZone(long a, long b, long c) throws SMDatabaseException, SMSecurityException, RemoteException {
        return service.isProjectOnZone(a, b, c);
    }

    public boolean isReportingAvailable() throws RemoteException {
        return service.isReportingAvailable();
    }

    public SCMMoveProcessesResult moveProcesses(SCMContainer a, SCMContainer b, Set c) throws SMSecurityException, RemoteException {
        return service.moveProcesses(a, b, c);
    }

    public void moveTreeNode(SCMTreeNode a, SCMTreeNode b) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        service.moveTreeNode(a, b);
    }

    public SCMReportResult[] runPerformanceReport(int a, SCMTreeNode[] b, Vector c, String d, int e, Date f, Date g) throws SMAPIException, SCMAPIException, RemoteException {
        return service.runPerformanceReport(a, b, c, d, e, f, g);
    }

    public SCMReportResult[] runPerformanceReport(int a, String[] b, SCMTreeNode c, Vector d, String e, int f, Date g, Date h) throws SMAPIException, SCMAPIException, RemoteException {
        return service.runPerformanceReport(a, b, c, d, e, f, g, h);
    }

    public long saveContainer(SCMContainer a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.saveContainer(a);
    }

    public long saveContainerMaster(SCMContainerMaster a) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.saveContainerMaster(a);
    }

    public long saveProject(SCMProject a) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.saveProject(a);
    }

    public long saveResourcePool(SCMResourcePool a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.saveResourcePool(a);
    }

    public long saveTreeNode(SCMTreeNode a) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        return service.saveTreeNode(a);
    }

    public SCMHost[] searchHosts(String a, String b, String c, int d, int e, int f) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException, RemoteException {
        return service.searchHosts(a, b, c, d, e, f);
    }

    public void shutdownZone(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException, RemoteException {
        service.shutdownZone(a);
    }

}
