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

    public void setLocale(Locale a) throws RemoteException {
        service.setLocale(a);
    }

    public void activateContainer(long a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.activateContainer(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long addContainerMaster(SCMContainerMaster a, long b) throws SMDatabaseException, SMSecurityException {
        try {
            return service.addContainerMaster(a, b);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void bootZone(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.bootZone(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long createZone(SCMZone a, SCMSysIDInfo b) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.createZone(a, b);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deactivateContainer(long a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.deactivateContainer(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteContainer(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteContainer(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteContainerMaster(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteContainerMaster(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteHost(long a) throws SMAPIException, SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException, IllegalArgumentException {
        try {
            service.deleteHost(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteProject(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteProject(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteResourcePool(long a) throws SMAPIException, SCMAPIException, SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteResourcePool(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteTreeNode(long a) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.deleteTreeNode(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void deleteZone(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.deleteZone(a);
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

    public long getAvailableCPUForNewPool(long a) throws SMDatabaseException, SMSecurityException {
        try {
            return service.getAvailableCPUForNewPool(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainer getContainer(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getContainer(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainerMaster getContainerMaster(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getContainerMaster(a);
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

    public SCMContainer[] getContainers(long a, boolean b) throws SMDatabaseException, SMSecurityException {
        try {
            return service.getContainers(a, b);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainer[] getContainersByHost(long a) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getContainersByHost(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMContainer[] getContainersByZone(long a) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getContainersByZone(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMResourcePool getDefaultResourcePool(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getDefaultResourcePool(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHost getHost(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getHost(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long getHostID(String a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getHostID(a);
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

    public String[] getMinAvailableResources(long[] a) throws SCMAPIException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getMinAvailableResources(a);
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

    public SCMProject getProject(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getProject(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMResourcePool getResourcePool(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getResourcePool(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMResourcePool[] getResourcePools(long a) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.getResourcePools(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHostInfo getSCMHostInfo(long a) throws SMAPIException, SMDatabaseException {
        try {
            return service.getSCMHostInfo(a);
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

    public SCMZone getZoneByID(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.getZoneByID(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMZone[] getZonesByHost(long a) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getZonesByHost(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMZone[] getZonesByPool(long a) throws SMAPIException, SMDatabaseException, SMSecurityException {
        try {
            return service.getZonesByPool(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public boolean isProjectOnHost(long a, long b) throws SMDatabaseException, SMSecurityException {
        try {
            return service.isProjectOnHost(a, b);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public boolean isProjectOnZone(long a, long b, long c) throws SMDatabaseException, SMSecurityException {
        try {
            return service.isProjectOnZone(a, b, c);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public boolean isReportingAvailable() throws RemoteException {
        return service.isReportingAvailable();
    }

    public SCMMoveProcessesResult moveProcesses(SCMContainer a, SCMContainer b, Set c) throws SMSecurityException {
        try {
            return service.moveProcesses(a, b, c);
        } catch (RemoteException x) {
            throw new SMSecurityException(x.getMessage());
        }
    }

    public void moveTreeNode(SCMTreeNode a, SCMTreeNode b) throws SCMReferenceExistsException, SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            service.moveTreeNode(a, b);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMReportResult[] runPerformanceReport(int a, SCMTreeNode[] b, Vector c, String d, int e, Date f, Date g) throws SMAPIException, SCMAPIException {
        try {
            return service.runPerformanceReport(a, b, c, d, e, f, g);
        } catch (RemoteException x) {
            throw new SMAPIException(x.getMessage());
        }
    }

    public SCMReportResult[] runPerformanceReport(int a, String[] b, SCMTreeNode c, Vector d, String e, int f, Date g, Date h) throws SMAPIException, SCMAPIException {
        try {
            return service.runPerformanceReport(a, b, c, d, e, f, g, h);
        } catch (RemoteException x) {
            throw new SMAPIException(x.getMessage());
        }
    }

    public long saveContainer(SCMContainer a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveContainer(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveContainerMaster(SCMContainerMaster a) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveContainerMaster(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveProject(SCMProject a) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveProject(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveResourcePool(SCMResourcePool a) throws SMAPIException, SCMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveResourcePool(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public long saveTreeNode(SCMTreeNode a) throws SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            return service.saveTreeNode(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public SCMHost[] searchHosts(String a, String b, String c, int d, int e, int f) throws SMDatabaseException, SMNoSuchObjectException, SMSecurityException {
        try {
            return service.searchHosts(a, b, c, d, e, f);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

    public void shutdownZone(long a) throws SMAPIException, SMDatabaseException, SMDuplicateException, SMNoSuchObjectException, SMSecurityException, SMStaleDataException {
        try {
            service.shutdownZone(a);
        } catch (RemoteException x) {
            throw new SMDatabaseException(x.getMessage());
        }
    }

}
