/*
 * Describes a whole system on top of CIM_EnabledLogicalElement: ownership, power, reset and
 * wake-up settings, name format, memory, and counts of processors, network interfaces and file
 * systems. It also has many relation lookups to processors, ports, services, file systems,
 * operating systems, products, clusters and partitions. Every lookup declares the unchecked
 * UnsupportedOperationException, so an implementation may refuse any of them while callers need no
 * catch block.
 */
package com.sun.cmm.cim;

import java.util.Set;

/**
 * A whole made of managed system elements.
 */
public interface CIM_System extends CIM_EnabledLogicalElement {

    /**
     * This boolean parameter comes with no checked exception, unlike the flagged lookups of
     * CIM_ManagedElement.
     */
    String[] componentCS_ComputerSystem(boolean p) throws UnsupportedOperationException;
    String[] computerSystemNetworkPort_NetworkPort() throws UnsupportedOperationException;
    String[] computerSystemProcessor_Processor() throws UnsupportedOperationException;
    String[] computerSystemResource_SystemResource() throws UnsupportedOperationException;
    /**
     * The Set is raw, so callers must cast its elements themselves.
     */
    Set getDedicated();
    String[] getIdentifyingDescriptions();
    String[] getInitialLoadInfo();
    String getLastLoadInfo();
    NameFormat getNameFormat();
    int getNumberOfFileSystem();
    int getNumberOfNetworkInterface();
    int getNumberOfProcessors();
    String[] getOtherDedicatedDescriptions();
    String[] getOtherIdentifyingInfo();
    PowerState getPowerState();
    String getPrimaryOwnerContact();
    String getPrimaryOwnerName();
    ResetCapability getResetCapability();
    String[] getRoles();
    long getTotalPhysicalMemory();
    WakeUpType getWakeUpType();
    String[] hostedAccessPoint_ServiceAccessPoint() throws UnsupportedOperationException;
    String[] hostedClusterSAP_ClusteringSAP() throws UnsupportedOperationException;
    String[] hostedFileSystem_FileSystem() throws UnsupportedOperationException;
    String[] hostedService_Service() throws UnsupportedOperationException;
    String[] hostingCS_VirtualComputerSystem() throws UnsupportedOperationException;
    String[] installLocation_InstalledProduct() throws UnsupportedOperationException;
    String[] installedOS_OperatingSystem() throws UnsupportedOperationException;
    String[] participatingCS_Cluster() throws UnsupportedOperationException;
    String[] resourceOfSystem_SystemResource() throws UnsupportedOperationException;
    /**
     * runningOS_OperatingSystem and systemPartition_ComputerSystem return one String.
     * installedOS_OperatingSystem and systemPartition_UnitaryComputerSystem return arrays.
     */
    String runningOS_OperatingSystem() throws UnsupportedOperationException;
    String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException;
    String[] systemComponent_ManagedSystemElement() throws UnsupportedOperationException;
    String[] systemDevice_LogicalDevice() throws UnsupportedOperationException;
    String systemPartition_ComputerSystem() throws UnsupportedOperationException;
    String[] systemPartition_UnitaryComputerSystem() throws UnsupportedOperationException;
}
