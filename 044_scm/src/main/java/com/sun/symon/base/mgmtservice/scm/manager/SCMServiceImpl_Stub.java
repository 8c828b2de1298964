/*
 * Client-side proxy that forwards every method of SCMServiceInterface and MSBaseServiceInterface
 * to a remote server over Java RMI, through the RemoteRef inherited in the ref field. A static
 * initializer chooses, once per class load, between two call styles. If RemoteRef has
 * invoke(Remote, Method, Object[], long), each call passes a reflected Method, boxed arguments and
 * a per-method hash. Otherwise each call opens a RemoteCall by index into the operations table,
 * writes its arguments in parameter order, reads any result and releases the call with done. The
 * operations index literal in every method, the table order and the server's argument reads must
 * all agree. Both paths rethrow runtime exceptions, RemoteException and the service exceptions
 * each method names, and wrap any other checked exception in UnexpectedException.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMServiceInterface;
import com.sun.symon.base.client.scm.manager.SCMSysIDInfo;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.symon.base.client.service.SMDBRemoteChangeListener;
import com.sun.symon.base.mgmtservice.framework.MSBaseServiceInterface;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public final class SCMServiceImpl_Stub
    extends RemoteStub
    implements SCMServiceInterface, MSBaseServiceInterface, Remote
{
    /**
     * Call table for the older protocol. ref.newCall receives this array plus an index, and on
     * that path the index alone names the method on the wire: entry 0 is activateContainer(long),
     * entry 3 addHost, and so on to entry 65, shutdownZone(long). Inserting or reordering an entry
     * shifts every later index, so the literal passed to newCall in each method below, and the
     * server's numbering, would have to move with it. The runAccountingReport and
     * runPerformanceReport overloads at 49 to 55 share names, so their index is the only thing
     * that tells them apart here.
     */
    private static final Operation[] operations = {
	new Operation("void activateContainer(long)"),
	new Operation("long addContainerMaster(com.sun.symon.base.client.scm.manager.SCMContainerMaster, long)"),
	new Operation("void addEventListener(com.sun.symon.base.client.service.SMDBRemoteChangeListener)"),
	new Operation("void addHost(java.lang.String, int, java.lang.String, java.lang.String, int, int, int)"),
	new Operation("void bootZone(long)"),
	new Operation("void close()"),
	new Operation("long createZone(com.sun.symon.base.client.scm.manager.SCMZone, com.sun.symon.base.client.scm.manager.SCMSysIDInfo)"),
	new Operation("void deactivateContainer(long)"),
	new Operation("void deleteContainer(long)"),
	new Operation("void deleteContainerMaster(long)"),
	new Operation("void deleteHost(long)"),
	new Operation("void deleteProject(long)"),
	new Operation("void deleteResourcePool(long)"),
	new Operation("void deleteTreeNode(long)"),
	new Operation("void deleteZone(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMAlarmRecord getAlarms()[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMTreeNode getAllChildNodes(com.sun.symon.base.client.scm.manager.SCMTreeNode)"),
	new Operation("long getAvailableCPUForNewPool(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMTreeNode getChildNodes(com.sun.symon.base.client.scm.manager.SCMTreeNode)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainer getContainer(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainerMaster getContainerMaster(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainerMaster getContainerMasters()[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainerTree getContainerTree()"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainer getContainers(long, boolean)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainer getContainersByHost(long)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainer getContainersByPool(long)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMContainer getContainersByZone(long)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMResourcePool getDefaultResourcePool(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMHost getHost(long)"),
	new Operation("long getHostID(java.lang.String)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMHostTree getHostTree()"),
	new Operation("java.util.Locale getLocale()"),
	new Operation("java.lang.String getMinAvailableResources(long[])[]"),
	new Operation("java.lang.String getPlatforms()[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMProject getProject(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMResourcePool getResourcePool(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMResourcePool getResourcePools(long)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMHostInfo getSCMHostInfo(long)"),
	new Operation("java.lang.String getVersions()[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMZone getZoneByID(long)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMZone getZonesByHost(long)[]"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMZone getZonesByPool(long)[]"),
	new Operation("boolean isHostInDomain(java.lang.String, int)"),
	new Operation("boolean isProjectOnHost(long, long)"),
	new Operation("boolean isProjectOnZone(long, long, long)"),
	new Operation("boolean isReportingAvailable()"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMMoveProcessesResult moveProcesses(com.sun.symon.base.client.scm.manager.SCMContainer, com.sun.symon.base.client.scm.manager.SCMContainer, java.util.Set)"),
	new Operation("void moveTreeNode(com.sun.symon.base.client.scm.manager.SCMTreeNode, com.sun.symon.base.client.scm.manager.SCMTreeNode)"),
	new Operation("void removeEventListener(com.sun.symon.base.client.service.SMDBRemoteChangeListener)"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runAccountingReport(int, com.sun.symon.base.client.scm.manager.SCMTreeNode[], java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)[]"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runAccountingReport(int, java.lang.String[], com.sun.symon.base.client.scm.manager.SCMTreeNode, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)[]"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runPerformanceReport(int, com.sun.symon.base.client.scm.manager.SCMTreeNode[], java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)[]"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runPerformanceReport(int, java.lang.String[], com.sun.symon.base.client.scm.manager.SCMTreeNode, java.lang.String, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)[]"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runPerformanceReport(int, java.lang.String[], com.sun.symon.base.client.scm.manager.SCMTreeNode, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)[]"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runPerformanceReport(com.sun.symon.base.client.scm.manager.SCMContainer, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)[]"),
	new Operation("com.sun.symon.base.client.scm.report.SCMReportResult runPerformanceReport(com.sun.symon.base.client.scm.manager.SCMTreeNode, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date, int, int, int)[]"),
	new Operation("long saveContainer(com.sun.symon.base.client.scm.manager.SCMContainer)"),
	new Operation("long saveContainerMaster(com.sun.symon.base.client.scm.manager.SCMContainerMaster)"),
	new Operation("long saveProject(com.sun.symon.base.client.scm.manager.SCMProject)"),
	new Operation("long saveResourcePool(com.sun.symon.base.client.scm.manager.SCMResourcePool)"),
	new Operation("long saveTreeNode(com.sun.symon.base.client.scm.manager.SCMTreeNode)"),
	new Operation("long saveZone(com.sun.symon.base.client.scm.manager.SCMZone)"),
	new Operation("com.sun.symon.base.client.scm.manager.SCMHost searchHosts(java.lang.String, java.lang.String, java.lang.String, int, int, int)[]"),
	new Operation("void setDefaultContainer(long, boolean)"),
	new Operation("void setLocale(java.util.Locale)"),
	new Operation("void shutdownZone(long)")
    };
    
    /**
     * Sent with every newCall on the older path so the server can check that this client was built
     * against the same remote interface as itself. The value must stay identical on both sides.
     * Changing the set of remote methods on one side only makes the server reject calls instead of
     * dispatching them.
     */
    private static final long interfaceHash = 3911063349896516738L;
    
    /**
     * Fixes the serialized-form version of this stub class, which is a serializable RemoteStub and
     * travels between processes. Instances written under a different value fail to deserialize
     * with InvalidClassException, so it must not change while old and new clients exchange stubs.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Set only in the static initializer and read at the top of every method. True sends calls
     * through ref.invoke with a reflected Method and a per-method hash. False uses the operations
     * table and RemoteCall streams. It is static, so all instances loaded by one class loader
     * share the same choice.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected handles for the newer call path, one per remote method, each numbered with the
     * same index as its operations entry (activateContainer 0, shutdownZone 65). They are assigned
     * only inside the static initializer and read only when useNewInvoke is true, so the older
     * path never touches them.
     */
    private static Method $method_activateContainer_0;
    private static Method $method_addContainerMaster_1;
    private static Method $method_addEventListener_2;
    private static Method $method_addHost_3;
    private static Method $method_bootZone_4;
    private static Method $method_close_5;
    private static Method $method_createZone_6;
    private static Method $method_deactivateContainer_7;
    private static Method $method_deleteContainer_8;
    private static Method $method_deleteContainerMaster_9;
    private static Method $method_deleteHost_10;
    private static Method $method_deleteProject_11;
    private static Method $method_deleteResourcePool_12;
    private static Method $method_deleteTreeNode_13;
    private static Method $method_deleteZone_14;
    private static Method $method_getAlarms_15;
    private static Method $method_getAllChildNodes_16;
    private static Method $method_getAvailableCPUForNewPool_17;
    private static Method $method_getChildNodes_18;
    private static Method $method_getContainer_19;
    private static Method $method_getContainerMaster_20;
    private static Method $method_getContainerMasters_21;
    private static Method $method_getContainerTree_22;
    private static Method $method_getContainers_23;
    private static Method $method_getContainersByHost_24;
    private static Method $method_getContainersByPool_25;
    private static Method $method_getContainersByZone_26;
    private static Method $method_getDefaultResourcePool_27;
    private static Method $method_getHost_28;
    private static Method $method_getHostID_29;
    private static Method $method_getHostTree_30;
    private static Method $method_getLocale_31;
    private static Method $method_getMinAvailableResources_32;
    private static Method $method_getPlatforms_33;
    private static Method $method_getProject_34;
    private static Method $method_getResourcePool_35;
    private static Method $method_getResourcePools_36;
    private static Method $method_getSCMHostInfo_37;
    private static Method $method_getVersions_38;
    private static Method $method_getZoneByID_39;
    private static Method $method_getZonesByHost_40;
    private static Method $method_getZonesByPool_41;
    private static Method $method_isHostInDomain_42;
    private static Method $method_isProjectOnHost_43;
    private static Method $method_isProjectOnZone_44;
    private static Method $method_isReportingAvailable_45;
    private static Method $method_moveProcesses_46;
    private static Method $method_moveTreeNode_47;
    private static Method $method_removeEventListener_48;
    /**
     * Indexes 49 and 50 hold the two runAccountingReport overloads. The initializer separates them
     * by their parameter class arrays, so each lookup must list exactly the parameter types of its
     * overload, in order.
     */
    private static Method $method_runAccountingReport_49;
    private static Method $method_runAccountingReport_50;
    /**
     * The five runPerformanceReport overloads, 51 to 55, are resolved by parameter lists that
     * differ in length, in their first parameters or in where a String sits relative to a Vector.
     * A wrong type or order in any lookup makes getMethod throw.
     */
    private static Method $method_runPerformanceReport_51;
    private static Method $method_runPerformanceReport_52;
    private static Method $method_runPerformanceReport_53;
    private static Method $method_runPerformanceReport_54;
    private static Method $method_runPerformanceReport_55;
    private static Method $method_saveContainer_56;
    private static Method $method_saveContainerMaster_57;
    private static Method $method_saveProject_58;
    private static Method $method_saveResourcePool_59;
    private static Method $method_saveTreeNode_60;
    private static Method $method_saveZone_61;
    private static Method $method_searchHosts_62;
    private static Method $method_setDefaultContainer_63;
    private static Method $method_setLocale_64;
    private static Method $method_shutdownZone_65;
    
    static {
	// One try block covers the capability probe and all 66 interface lookups. They run once, when
	// the class is initialized, before any method on an instance can be called.
	try {
	    // Probe only: the returned Method is discarded. The point is whether this RemoteRef class
	    // declares the four-argument invoke at all; if it does not, getMethod throws
	    // NoSuchMethodException and control jumps to the catch at the end.
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {
		java.rmi.Remote.class,
		java.lang.reflect.Method.class,
		java.lang.Object[].class,
		long.class
	    });
	    // Set to true before the interface lookups run. If any later lookup throws
	    // NoSuchMethodException, the catch resets it to false, so a single missing method moves
	    // every method of the stub to the older path, not just that one.
	    useNewInvoke = true;
	    // Each lookup names the declaring interface and the exact parameter classes. long.class
	    // and Long.class are different, so a lookup for activateContainer with Long.class would
	    // throw NoSuchMethodException and switch the whole stub to the older path.
	    $method_activateContainer_0 = SCMServiceInterface.class.getMethod("activateContainer", new java.lang.Class[] {
		long.class
	    });
	    $method_addContainerMaster_1 = SCMServiceInterface.class.getMethod("addContainerMaster", new java.lang.Class[] {
		SCMContainerMaster.class,
		long.class
	    });
	    // addEventListener is resolved on SMRemoteServiceInterface, not on SCMServiceInterface.
	    // The Method later handed to ref.invoke is the one from this interface;
	    // removeEventListener, at index 48, is resolved the same way.
	    $method_addEventListener_2 = com.sun.symon.base.client.service.SMRemoteServiceInterface.class.getMethod("addEventListener", new java.lang.Class[] {
		SMDBRemoteChangeListener.class
	    });
	    $method_addHost_3 = SCMServiceInterface.class.getMethod("addHost", new java.lang.Class[] {
		String.class,
		int.class,
		String.class,
		String.class,
		int.class,
		int.class,
		int.class
	    });
	    $method_bootZone_4 = SCMServiceInterface.class.getMethod("bootZone", new java.lang.Class[] {
		long.class
	    });
	    // close, getLocale and setLocale are resolved on MSBaseServiceInterface. An empty Class
	    // array selects the no-argument close.
	    $method_close_5 = MSBaseServiceInterface.class.getMethod("close", new java.lang.Class[] {});
	    $method_createZone_6 = SCMServiceInterface.class.getMethod("createZone", new java.lang.Class[] {
		SCMZone.class,
		SCMSysIDInfo.class
	    });
	    $method_deactivateContainer_7 = SCMServiceInterface.class.getMethod("deactivateContainer", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteContainer_8 = SCMServiceInterface.class.getMethod("deleteContainer", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteContainerMaster_9 = SCMServiceInterface.class.getMethod("deleteContainerMaster", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteHost_10 = SCMServiceInterface.class.getMethod("deleteHost", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteProject_11 = SCMServiceInterface.class.getMethod("deleteProject", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteResourcePool_12 = SCMServiceInterface.class.getMethod("deleteResourcePool", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteTreeNode_13 = SCMServiceInterface.class.getMethod("deleteTreeNode", new java.lang.Class[] {
		long.class
	    });
	    $method_deleteZone_14 = SCMServiceInterface.class.getMethod("deleteZone", new java.lang.Class[] {
		long.class
	    });
	    // No parameter classes, so this finds the no-argument getAlarms. getContainerMasters,
	    // getContainerTree, getHostTree, getPlatforms, getVersions and isReportingAvailable are
	    // looked up the same way further down.
	    $method_getAlarms_15 = SCMServiceInterface.class.getMethod("getAlarms", new java.lang.Class[] {});
	    $method_getAllChildNodes_16 = SCMServiceInterface.class.getMethod("getAllChildNodes", new java.lang.Class[] {
		SCMTreeNode.class
	    });
	    $method_getAvailableCPUForNewPool_17 = SCMServiceInterface.class.getMethod("getAvailableCPUForNewPool", new java.lang.Class[] {
		long.class
	    });
	    $method_getChildNodes_18 = SCMServiceInterface.class.getMethod("getChildNodes", new java.lang.Class[] {
		SCMTreeNode.class
	    });
	    $method_getContainer_19 = SCMServiceInterface.class.getMethod("getContainer", new java.lang.Class[] {
		long.class
	    });
	    $method_getContainerMaster_20 = SCMServiceInterface.class.getMethod("getContainerMaster", new java.lang.Class[] {
		long.class
	    });
	    $method_getContainerMasters_21 = SCMServiceInterface.class.getMethod("getContainerMasters", new java.lang.Class[] {});
	    $method_getContainerTree_22 = SCMServiceInterface.class.getMethod("getContainerTree", new java.lang.Class[] {});
	    $method_getContainers_23 = SCMServiceInterface.class.getMethod("getContainers", new java.lang.Class[] {
		long.class,
		boolean.class
	    });
	    $method_getContainersByHost_24 = SCMServiceInterface.class.getMethod("getContainersByHost", new java.lang.Class[] {
		long.class
	    });
	    $method_getContainersByPool_25 = SCMServiceInterface.class.getMethod("getContainersByPool", new java.lang.Class[] {
		long.class
	    });
	    $method_getContainersByZone_26 = SCMServiceInterface.class.getMethod("getContainersByZone", new java.lang.Class[] {
		long.class
	    });
	    $method_getDefaultResourcePool_27 = SCMServiceInterface.class.getMethod("getDefaultResourcePool", new java.lang.Class[] {
		long.class
	    });
	    $method_getHost_28 = SCMServiceInterface.class.getMethod("getHost", new java.lang.Class[] {
		long.class
	    });
	    $method_getHostID_29 = SCMServiceInterface.class.getMethod("getHostID", new java.lang.Class[] {
		String.class
	    });
	    $method_getHostTree_30 = SCMServiceInterface.class.getMethod("getHostTree", new java.lang.Class[] {});
	    $method_getLocale_31 = MSBaseServiceInterface.class.getMethod("getLocale", new java.lang.Class[] {});
	    // The parameter is a primitive array, so long[].class is required; Long[].class would not
	    // match and would make the lookup throw.
	    $method_getMinAvailableResources_32 = SCMServiceInterface.class.getMethod("getMinAvailableResources", new java.lang.Class[] {
		long[].class
	    });
	    $method_getPlatforms_33 = SCMServiceInterface.class.getMethod("getPlatforms", new java.lang.Class[] {});
	    $method_getProject_34 = SCMServiceInterface.class.getMethod("getProject", new java.lang.Class[] {
		long.class
	    });
	    $method_getResourcePool_35 = SCMServiceInterface.class.getMethod("getResourcePool", new java.lang.Class[] {
		long.class
	    });
	    $method_getResourcePools_36 = SCMServiceInterface.class.getMethod("getResourcePools", new java.lang.Class[] {
		long.class
	    });
	    $method_getSCMHostInfo_37 = SCMServiceInterface.class.getMethod("getSCMHostInfo", new java.lang.Class[] {
		long.class
	    });
	    $method_getVersions_38 = SCMServiceInterface.class.getMethod("getVersions", new java.lang.Class[] {});
	    $method_getZoneByID_39 = SCMServiceInterface.class.getMethod("getZoneByID", new java.lang.Class[] {
		long.class
	    });
	    $method_getZonesByHost_40 = SCMServiceInterface.class.getMethod("getZonesByHost", new java.lang.Class[] {
		long.class
	    });
	    $method_getZonesByPool_41 = SCMServiceInterface.class.getMethod("getZonesByPool", new java.lang.Class[] {
		long.class
	    });
	    $method_isHostInDomain_42 = SCMServiceInterface.class.getMethod("isHostInDomain", new java.lang.Class[] {
		String.class,
		int.class
	    });
	    $method_isProjectOnHost_43 = SCMServiceInterface.class.getMethod("isProjectOnHost", new java.lang.Class[] {
		long.class,
		long.class
	    });
	    $method_isProjectOnZone_44 = SCMServiceInterface.class.getMethod("isProjectOnZone", new java.lang.Class[] {
		long.class,
		long.class,
		long.class
	    });
	    $method_isReportingAvailable_45 = SCMServiceInterface.class.getMethod("isReportingAvailable", new java.lang.Class[] {});
	    // The third parameter is declared as the Set interface, so Set.class is what matches. The
	    // concrete set class a caller passes later does not matter to this lookup.
	    $method_moveProcesses_46 = SCMServiceInterface.class.getMethod("moveProcesses", new java.lang.Class[] {
		SCMContainer.class,
		SCMContainer.class,
		Set.class
	    });
	    $method_moveTreeNode_47 = SCMServiceInterface.class.getMethod("moveTreeNode", new java.lang.Class[] {
		SCMTreeNode.class,
		SCMTreeNode.class
	    });
	    $method_removeEventListener_48 = com.sun.symon.base.client.service.SMRemoteServiceInterface.class.getMethod("removeEventListener", new java.lang.Class[] {
		SMDBRemoteChangeListener.class
	    });
	    // First runAccountingReport overload: its second parameter is SCMTreeNode[]. The one at
	    // 335 takes String[] and a single SCMTreeNode instead.
	    $method_runAccountingReport_49 = SCMServiceInterface.class.getMethod("runAccountingReport", new java.lang.Class[] {
		int.class,
		SCMTreeNode[].class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class
	    });
	    $method_runAccountingReport_50 = SCMServiceInterface.class.getMethod("runAccountingReport", new java.lang.Class[] {
		int.class,
		String[].class,
		SCMTreeNode.class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class
	    });
	    $method_runPerformanceReport_51 = SCMServiceInterface.class.getMethod("runPerformanceReport", new java.lang.Class[] {
		int.class,
		SCMTreeNode[].class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class
	    });
	    // This overload puts a String before the Vector and has nine parameters. The overload at
	    // 365 has the same leading three types but goes straight to the Vector, so the order
	    // listed here is what separates them.
	    $method_runPerformanceReport_52 = SCMServiceInterface.class.getMethod("runPerformanceReport", new java.lang.Class[] {
		int.class,
		String[].class,
		SCMTreeNode.class,
		String.class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class
	    });
	    $method_runPerformanceReport_53 = SCMServiceInterface.class.getMethod("runPerformanceReport", new java.lang.Class[] {
		int.class,
		String[].class,
		SCMTreeNode.class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class
	    });
	    // Overload led by a single SCMContainer with six parameters. The one at 383 is led by an
	    // SCMTreeNode and ends with three ints.
	    $method_runPerformanceReport_54 = SCMServiceInterface.class.getMethod("runPerformanceReport", new java.lang.Class[] {
		SCMContainer.class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class
	    });
	    $method_runPerformanceReport_55 = SCMServiceInterface.class.getMethod("runPerformanceReport", new java.lang.Class[] {
		SCMTreeNode.class,
		Vector.class,
		String.class,
		int.class,
		Date.class,
		Date.class,
		int.class,
		int.class,
		int.class
	    });
	    $method_saveContainer_56 = SCMServiceInterface.class.getMethod("saveContainer", new java.lang.Class[] {
		SCMContainer.class
	    });
	    $method_saveContainerMaster_57 = SCMServiceInterface.class.getMethod("saveContainerMaster", new java.lang.Class[] {
		SCMContainerMaster.class
	    });
	    $method_saveProject_58 = SCMServiceInterface.class.getMethod("saveProject", new java.lang.Class[] {
		SCMProject.class
	    });
	    $method_saveResourcePool_59 = SCMServiceInterface.class.getMethod("saveResourcePool", new java.lang.Class[] {
		SCMResourcePool.class
	    });
	    $method_saveTreeNode_60 = SCMServiceInterface.class.getMethod("saveTreeNode", new java.lang.Class[] {
		SCMTreeNode.class
	    });
	    $method_saveZone_61 = SCMServiceInterface.class.getMethod("saveZone", new java.lang.Class[] {
		SCMZone.class
	    });
	    $method_searchHosts_62 = SCMServiceInterface.class.getMethod("searchHosts", new java.lang.Class[] {
		String.class,
		String.class,
		String.class,
		int.class,
		int.class,
		int.class
	    });
	    $method_setDefaultContainer_63 = SCMServiceInterface.class.getMethod("setDefaultContainer", new java.lang.Class[] {
		long.class,
		boolean.class
	    });
	    // setLocale takes java.util.Locale, imported above as Locale. Like close and getLocale, it
	    // is looked up on MSBaseServiceInterface.
	    $method_setLocale_64 = MSBaseServiceInterface.class.getMethod("setLocale", new java.lang.Class[] {
		Locale.class
	    });
	    $method_shutdownZone_65 = SCMServiceInterface.class.getMethod("shutdownZone", new java.lang.Class[] {
		long.class
	    });
	    
	} catch (java.lang.NoSuchMethodException e) {
	    // Reached when the probe fails, or when any interface lookup fails after it succeeded.
	    // Method fields assigned before the failure stay set but go unused, because every method
	    // reads this flag before touching them.
	    useNewInvoke = false;
	}
    }
    
    // constructors
    public SCMServiceImpl_Stub() {}
    /**
     * Binds the stub to a live RemoteRef, stored in the inherited ref field that every method
     * below calls through. The no-argument constructor leaves ref null, so an instance built that
     * way is usable only once deserialization has restored its reference.
     */
    public SCMServiceImpl_Stub(RemoteRef ref) { super(ref); }
    
    // methods from remote interfaces
    
    // implementation of activateContainer(long)
    public void activateContainer(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Both branches send the same single long and report failures through the same catch clauses,
	// so callers see the same behavior whichever protocol the static initializer picked.
	if (useNewInvoke) {
	    try {
		// The id is boxed into a Long because invoke takes an Object array, and the value invoke
		// returns is discarded since the method is void. The long literal is the RMI method hash
		// for activateContainer(long). It depends on the method name and parameter types, so
		// client and server must use the same value.
		ref.invoke(this, $method_activateContainer_0, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -4299082355242935357L);
	    } catch (RuntimeException e) {
		// Runtime exceptions come first so the catch-all at the end never wraps them. That covers
		// errors raised locally and runtime exceptions the server method threw, which the runtime
		// rethrows here.
		throw e;
	    } catch (RemoteException e) {
		// Transport, marshalling and unmarshalling failures arrive as RemoteException or a
		// subclass. They are rethrown as they are, which also covers the MarshalException and
		// UnmarshalException the older path creates.
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		// Application failures pass through here when they are SMAPIException or a subclass of it.
		// Other checked types from the throws clause pass through only if they extend it.
		throw e;
	    } catch (java.lang.Exception e) {
		// Whatever is left is a checked exception outside the clauses above. Wrapping it in
		// UnexpectedException, which is itself a RemoteException, keeps within the throws clause
		// and keeps the original as the cause.
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Older path: index 0 in operations selects activateContainer(long), and interfaceHash
		// lets the server refuse a client built against a different interface.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // writeLong emits the id as 8 bytes of primitive data. The server reads a long at this
		    // position, so the argument's type and position must match the signature.
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    // Writing failed before the request was sent, so the server never ran the method.
		    // MarshalException is a RemoteException, so the outer clause rethrows it unchanged.
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Sends the request and blocks until the reply arrives. An exception thrown by the remote
		// method is rethrown from here into the catch clauses below.
		ref.invoke(call);
		// A void method has no reply body to read, so the call is released right after invoke
		// returns normally.
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of addContainerMaster(com.sun.symon.base.client.scm.manager.SCMContainerMaster, long)
    public long addContainerMaster(com.sun.symon.base.client.scm.manager.SCMContainerMaster param_SCMContainerMaster_1, long param_long_2)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Unlike the void methods, both branches here produce a long result: the newer one unboxes a
	// Long, and the older one reads 8 bytes from the reply stream.
	if (useNewInvoke) {
	    try {
		// Example: arguments (m, 7L) become Object[]{m, Long(7)}. The reply is cast to Long and
		// unboxed with longValue; a reply of another type throws ClassCastException, which the
		// first catch passes on unchanged.
		return ((java.lang.Long) ref.invoke(this, $method_addContainerMaster_1, new java.lang.Object[] {param_SCMContainerMaster_1, new java.lang.Long(param_long_2)}, -4483834363564576697L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		// This method lets SMDatabaseException and SMSecurityException through by name. The two
		// clauses sit after RemoteException and before the catch-all, and their subclasses pass as
		// well.
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 1 is the addContainerMaster(SCMContainerMaster, long) entry, which has two
		// parameters.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The object is serialized first and the long after it, the order in which the server
		    // reads them. A value that cannot be serialized throws an IOException subtype, which
		    // the catch below turns into MarshalException.
		    out.writeObject(param_SCMContainerMaster_1);
		    out.writeLong(param_long_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// Reading the reply has its own try, so the finally below releases the call whether the
		// read succeeds or fails.
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // A primitive read loads no classes, so this block catches only IOException and not
		    // ClassNotFoundException.
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    // invoke has already returned normally, so the server finished the call and only
		    // decoding its result failed. The master may already have been stored even though the
		    // caller sees an exception.
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Runs after both a normal return and a thrown exception, so the reference can release
		    // or reuse the connection.
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of addEventListener(com.sun.symon.base.client.service.SMDBRemoteChangeListener)
    public void addEventListener(com.sun.symon.base.client.service.SMDBRemoteChangeListener param_SMDBRemoteChangeListener_1)
	throws RemoteException
    {
	// The throws clause names only RemoteException, so the catch chain has just three clauses:
	// runtime, remote, and the wrapping catch-all.
	if (useNewInvoke) {
	    try {
		// RMI marshalling sends an exported remote object as its stub and serializes anything
		// else. The listener's own type therefore decides whether the server can call back into
		// this process or only receives a copy.
		ref.invoke(this, $method_addEventListener_2, new java.lang.Object[] {param_SMDBRemoteChangeListener_1}, -4555083011401411325L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 2, addEventListener(SMDBRemoteChangeListener).
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // A null listener is written as a null reference. This stub has no null check of its
		    // own on either path, so what happens with null is up to the server.
		    out.writeObject(param_SMDBRemoteChangeListener_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of addHost(java.lang.String, int, java.lang.String, java.lang.String, int, int, int)
    public void addHost(java.lang.String param_String_1, int param_int_2, java.lang.String param_String_3, java.lang.String param_String_4, int param_int_5, int param_int_6, int param_int_7)
	throws com.sun.symon.base.client.SMAPIException, RemoteException
    {
	// Seven arguments of mixed kinds are sent in declaration order. The method returns nothing,
	// and SMAPIException is the only service exception named in its catch chain.
	if (useNewInvoke) {
	    try {
		// The four ints are boxed into Integer and the three strings go in as they are. For
		// example, a second argument of 5 sits at array index 1 as Integer(5).
		ref.invoke(this, $method_addHost_3, new java.lang.Object[] {param_String_1, new java.lang.Integer(param_int_2), param_String_3, param_String_4, new java.lang.Integer(param_int_5), new java.lang.Integer(param_int_6), new java.lang.Integer(param_int_7)}, 6559113787347573817L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 3 is addHost with its seven-parameter signature.
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // String and int writes alternate exactly as the parameters do. The four writeInt
		    // calls add 16 bytes of primitive data between the three string objects, and the
		    // server must read them back in the same interleaving.
		    out.writeObject(param_String_1);
		    out.writeInt(param_int_2);
		    out.writeObject(param_String_3);
		    out.writeObject(param_String_4);
		    out.writeInt(param_int_5);
		    out.writeInt(param_int_6);
		    out.writeInt(param_int_7);
		} catch (java.io.IOException e) {
		    // A failure in any of the seven writes aborts the call before invoke, so the server
		    // never runs addHost.
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of bootZone(long)
    public void bootZone(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Void call carrying one zone id. Its throws clause lists six service exceptions, but the
	// catch chain lets them through only as SMAPIException or its subclasses.
	if (useNewInvoke) {
	    try {
		// The boxed Long is the only argument. This hash is what separates bootZone from
		// shutdownZone and deleteZone, which take the same single long.
		ref.invoke(this, $method_bootZone_4, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -8796061506582364025L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 4, bootZone(long). On this path the index alone separates it from the other
		// entries that take one long.
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // 8 bytes of primitive data. The reply has no body, so done follows invoke directly.
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of close()
    public void close()
	throws RemoteException
    {
	// No arguments and no result: the newer path passes null for the argument array, and the older
	// one never opens an output stream.
	if (useNewInvoke) {
	    try {
		// null stands in for the argument array, which is acceptable because close has no
		// parameters to marshal. The hash belongs to the close method resolved on
		// MSBaseServiceInterface.
		ref.invoke(this, $method_close_5, null, -4742752445160157748L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 5 with nothing written: the call is created, sent and released in three steps.
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of createZone(com.sun.symon.base.client.scm.manager.SCMZone, com.sun.symon.base.client.scm.manager.SCMSysIDInfo)
    public long createZone(com.sun.symon.base.client.scm.manager.SCMZone param_SCMZone_1, com.sun.symon.base.client.scm.manager.SCMSysIDInfo param_SCMSysIDInfo_2)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Sends two objects and returns a long that the server produces.
	if (useNewInvoke) {
	    try {
		// Both objects are placed in the array unchanged and serialized by the runtime. The reply
		// is cast to Long and unboxed with longValue.
		return ((java.lang.Long) ref.invoke(this, $method_createZone_6, new java.lang.Object[] {param_SCMZone_1, param_SCMSysIDInfo_2}, 6939940876402269823L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 6, createZone(SCMZone, SCMSysIDInfo).
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The SCMZone is written before the SCMSysIDInfo, matching the parameter order the
		    // server reads. Either may be null, since writeObject accepts null.
		    out.writeObject(param_SCMZone_1);
		    out.writeObject(param_SCMSysIDInfo_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The 8-byte long the server wrote is read back as the result before the finally
		    // releases the call.
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deactivateContainer(long)
    public void deactivateContainer(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Mirror of activateContainer: the same single long argument, the same throws clause and the
	// same catch chain.
	if (useNewInvoke) {
	    try {
		// activateContainer and deactivateContainer share a parameter list. This hash on the newer
		// path, and index 7 on the older one, are what keep the server from running the opposite
		// operation.
		ref.invoke(this, $method_deactivateContainer_7, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 3506853846171748192L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 7, deactivateContainer(long).
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // An 8-byte id. The method is void, so nothing is read after invoke.
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteContainer(long)
    public void deleteContainer(long param_long_1)
	throws com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Void deletion by id. Its throws clause differs from activateContainer's, and it names
	// SMDatabaseException and SMSecurityException instead of SMAPIException.
	if (useNewInvoke) {
	    try {
		// Boxed id together with this method's own hash.
		ref.invoke(this, $method_deleteContainer_8, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 4624280490682283444L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		// Service exceptions pass through only as SMDatabaseException, SMSecurityException or a
		// subclass of either. Any other checked type is wrapped by the final clause.
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 8, deleteContainer(long).
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // One long, 8 bytes. The server reads it and replies with no value.
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteContainerMaster(long)
    public void deleteContainerMaster(long param_long_1)
	throws com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Same shape and catch chain as deleteContainer; only the hash and the operations index
	// differ.
	if (useNewInvoke) {
	    try {
		// A long id boxed into a one-element array; the hash picks deleteContainerMaster(long) on
		// the server.
		ref.invoke(this, $method_deleteContainerMaster_9, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 3520483409825246704L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 9, deleteContainerMaster(long).
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteHost(long)
    public void deleteHost(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, java.lang.IllegalArgumentException, RemoteException
    {
	// Its throws clause names IllegalArgumentException, an unchecked type, which the first catch
	// clause passes through without wrapping.
	if (useNewInvoke) {
	    try {
		// Boxed host id. The value invoke returns is ignored because the method is void.
		ref.invoke(this, $method_deleteHost_10, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -4629806139908140992L);
	    } catch (RuntimeException e) {
		// This also carries an IllegalArgumentException thrown by the server method, since the
		// runtime rethrows server runtime exceptions as themselves.
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 10, deleteHost(long).
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // 8 bytes of primitive data and no reply body.
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteProject(long)
    public void deleteProject(long param_long_1)
	throws com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Deletion by id with the database-and-security catch pair, like deleteContainer.
	if (useNewInvoke) {
	    try {
		// Boxed id with the hash for deleteProject(long).
		ref.invoke(this, $method_deleteProject_11, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 4497942933993608138L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 11, deleteProject(long).
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteResourcePool(long)
    public void deleteResourcePool(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Of its declared service exceptions, SMAPIException is the one named in the catch chain. The
	// others come through unchanged only as subclasses of it.
	if (useNewInvoke) {
	    try {
		// Boxed pool id; the hash selects deleteResourcePool(long).
		ref.invoke(this, $method_deleteResourcePool_12, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 6952255957874601123L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 12, deleteResourcePool(long).
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteTreeNode(long)
    public void deleteTreeNode(long param_long_1)
	throws com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Takes a node id as a long, whereas moveTreeNode and saveTreeNode serialize whole SCMTreeNode
	// values.
	if (useNewInvoke) {
	    try {
		// Boxed id with the hash for deleteTreeNode(long).
		ref.invoke(this, $method_deleteTreeNode_13, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -790732737559444777L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 13, deleteTreeNode(long).
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of deleteZone(long)
    public void deleteZone(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Same throws list and catch chain as bootZone and shutdownZone; only the hash and index 14
	// set it apart.
	if (useNewInvoke) {
	    try {
		// Boxed zone id with this method's hash.
		ref.invoke(this, $method_deleteZone_14, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 3240016093759070271L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 14, deleteZone(long).
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getAlarms()
    public com.sun.symon.base.client.scm.manager.SCMAlarmRecord[] getAlarms()
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, RemoteException
    {
	// First method here that returns an object array. The newer path casts what invoke returns;
	// the older path reads an object and then casts it.
	if (useNewInvoke) {
	    try {
		// No arguments, so null replaces the argument array, and the reply is cast to
		// SCMAlarmRecord[]. A reply of another type throws ClassCastException, which the
		// RuntimeException clause passes on.
		return (com.sun.symon.base.client.scm.manager.SCMAlarmRecord[]) ref.invoke(this, $method_getAlarms_15, null, 8766954295820092348L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 15. No output stream is opened because there is nothing to write.
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // readObject may have to load SCMAlarmRecord and any class reachable from it, which is
		    // why ClassNotFoundException is caught alongside IOException below.
		    Object $result = in.readObject();
		    // If the server sent null, it casts to null and is returned as null.
		    return (com.sun.symon.base.client.scm.manager.SCMAlarmRecord[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Releases the call whether the read succeeded, failed to decode or threw from the
		    // cast.
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getAllChildNodes(com.sun.symon.base.client.scm.manager.SCMTreeNode)
    public com.sun.symon.base.client.scm.manager.SCMTreeNode getAllChildNodes(com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_1)
	throws com.sun.symon.base.client.SMAPIException, RemoteException
    {
	// Sends one SCMTreeNode and receives one SCMTreeNode back, not an array as getChildNodes does.
	if (useNewInvoke) {
	    try {
		// The single node is the only argument, and the reply is cast to SCMTreeNode.
		return (com.sun.symon.base.client.scm.manager.SCMTreeNode) ref.invoke(this, $method_getAllChildNodes_16, new java.lang.Object[] {param_SCMTreeNode_1}, 9008518324679670612L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 16, getAllChildNodes(SCMTreeNode).
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The whole node graph is serialized. Every object reachable from it must be
		    // serializable, or the write fails and becomes MarshalException.
		    out.writeObject(param_SCMTreeNode_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The object is read and cast in two steps, so a decoding failure surfaces as
		    // UnmarshalException and a type mismatch as ClassCastException.
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMTreeNode) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getAvailableCPUForNewPool(long)
    public long getAvailableCPUForNewPool(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Long in, long out, with the database-and-security catch pair.
	if (useNewInvoke) {
	    try {
		// Example: argument 3L travels as Long(3), and the Long reply is unboxed with longValue.
		return ((java.lang.Long) ref.invoke(this, $method_getAvailableCPUForNewPool_17, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 511195902954336653L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 17, getAvailableCPUForNewPool(long).
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // An 8-byte primitive read, so no classes are loaded and no ClassNotFoundException
		    // clause is needed.
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getChildNodes(com.sun.symon.base.client.scm.manager.SCMTreeNode)
    public com.sun.symon.base.client.scm.manager.SCMTreeNode[] getChildNodes(com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_1)
	throws com.sun.symon.base.client.SMAPIException, RemoteException
    {
	// Sends a node and receives an SCMTreeNode array. SMAPIException is the only service exception
	// named in the catch chain.
	if (useNewInvoke) {
	    try {
		// The reply is cast to SCMTreeNode[]; an empty array and null are both returned as they
		// arrive.
		return (com.sun.symon.base.client.scm.manager.SCMTreeNode[]) ref.invoke(this, $method_getChildNodes_18, new java.lang.Object[] {param_SCMTreeNode_1}, 7174799825244105148L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 18, getChildNodes(SCMTreeNode).
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMTreeNode_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // readObject decodes the array and every element in it, then the cast checks only the
		    // array type.
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMTreeNode[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainer(long)
    public com.sun.symon.base.client.scm.manager.SCMContainer getContainer(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Looks up one SCMContainer by long id, with the database-and-security catch pair.
	if (useNewInvoke) {
	    try {
		// Boxed id, and the reply is cast to SCMContainer.
		return (com.sun.symon.base.client.scm.manager.SCMContainer) ref.invoke(this, $method_getContainer_19, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 7713898152881765652L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 19, getContainer(long).
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The cast is the only type check on the reply; the stream carries whatever class the
		    // server wrote.
		    return (com.sun.symon.base.client.scm.manager.SCMContainer) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainerMaster(long)
    public com.sun.symon.base.client.scm.manager.SCMContainerMaster getContainerMaster(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetches a single object by id, with the same catch pair as getContainer.
	if (useNewInvoke) {
	    try {
		// Hash for getContainerMaster(long); the reply is cast to SCMContainerMaster.
		return (com.sun.symon.base.client.scm.manager.SCMContainerMaster) ref.invoke(this, $method_getContainerMaster_20, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -1097933881213212809L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 20, separate from index 21 for the no-argument getContainerMasters.
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainerMaster) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainerMasters()
    public com.sun.symon.base.client.scm.manager.SCMContainerMaster[] getContainerMasters()
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// No argument; returns SCMContainerMaster[].
	if (useNewInvoke) {
	    try {
		// null for the argument array, and the reply is cast to the array type.
		return (com.sun.symon.base.client.scm.manager.SCMContainerMaster[]) ref.invoke(this, $method_getContainerMasters_21, null, -6514549520942995592L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 21. Nothing is written before invoke.
		RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainerMaster[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainerTree()
    public com.sun.symon.base.client.scm.manager.SCMContainerTree getContainerTree()
	throws com.sun.symon.base.client.SMAPIException, RemoteException
    {
	// No-argument fetch of an SCMContainerTree, with SMAPIException as the named service
	// exception.
	if (useNewInvoke) {
	    try {
		// null argument array and a single cast of the result; the whole tree arrives as one
		// serialized object graph.
		return (com.sun.symon.base.client.scm.manager.SCMContainerTree) ref.invoke(this, $method_getContainerTree_22, null, 1253342074396148426L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 22, getContainerTree().
		RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainerTree) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainers(long, boolean)
    public com.sun.symon.base.client.scm.manager.SCMContainer[] getContainers(long param_long_1, boolean param_boolean_2)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Takes a long and a boolean, both primitives, and returns SCMContainer[].
	if (useNewInvoke) {
	    try {
		// The long is wrapped in Long and the boolean in Boolean for the Object array. The runtime
		// marshals them by the Method's primitive parameter types.
		return (com.sun.symon.base.client.scm.manager.SCMContainer[]) ref.invoke(this, $method_getContainers_23, new java.lang.Object[] {new java.lang.Long(param_long_1), new java.lang.Boolean(param_boolean_2)}, 3965556053462107910L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 23, getContainers(long, boolean).
		RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // writeLong then writeBoolean: 8 bytes plus 1 byte, 9 bytes of primitive data in
		    // total, read back by the server in this order.
		    out.writeLong(param_long_1);
		    out.writeBoolean(param_boolean_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainer[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainersByHost(long)
    public com.sun.symon.base.client.scm.manager.SCMContainer[] getContainersByHost(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetch by host id. SMAPIException is the only service exception named here, whereas
	// getContainersByPool names the database and security exceptions.
	if (useNewInvoke) {
	    try {
		// Boxed host id with its own hash.
		return (com.sun.symon.base.client.scm.manager.SCMContainer[]) ref.invoke(this, $method_getContainersByHost_24, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 8300342756513707427L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 24, getContainersByHost(long).
		RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainer[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainersByPool(long)
    public com.sun.symon.base.client.scm.manager.SCMContainer[] getContainersByPool(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetch by pool id, with the database-and-security catch pair.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMContainer[]) ref.invoke(this, $method_getContainersByPool_25, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 7270850423476509876L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 25, getContainersByPool(long).
		RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainer[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getContainersByZone(long)
    public com.sun.symon.base.client.scm.manager.SCMContainer[] getContainersByZone(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetch by zone id; the catch chain names SMAPIException.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMContainer[]) ref.invoke(this, $method_getContainersByZone_26, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 5603136236101872048L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 26, getContainersByZone(long).
		RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMContainer[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getDefaultResourcePool(long)
    public com.sun.symon.base.client.scm.manager.SCMResourcePool getDefaultResourcePool(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Returns one SCMResourcePool for a long id, whereas getResourcePools at index 36 returns an
	// array for the same argument type.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMResourcePool) ref.invoke(this, $method_getDefaultResourcePool_27, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 304491369565089751L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 27, getDefaultResourcePool(long).
		RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMResourcePool) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getHost(long)
    public com.sun.symon.base.client.scm.manager.SCMHost getHost(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Returns one SCMHost for a long id.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMHost) ref.invoke(this, $method_getHost_28, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -7014771677606870072L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 28, getHost(long).
		RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMHost) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getHostID(java.lang.String)
    public long getHostID(java.lang.String param_String_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Opposite direction to getHost: a String goes in and a long comes back.
	if (useNewInvoke) {
	    try {
		// The String is passed as it is, and the Long reply is unboxed.
		return ((java.lang.Long) ref.invoke(this, $method_getHostID_29, new java.lang.Object[] {param_String_1}, -4276679528423924703L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 29, getHostID(String).
		RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The string goes through writeObject, so null is sent as null. The result is then
		    // read as an 8-byte long.
		    out.writeObject(param_String_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getHostTree()
    public com.sun.symon.base.client.scm.manager.SCMHostTree getHostTree()
	throws com.sun.symon.base.client.SMAPIException, RemoteException
    {
	// No-argument fetch of an SCMHostTree.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMHostTree) ref.invoke(this, $method_getHostTree_30, null, 174929486174551830L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 30, getHostTree().
		RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMHostTree) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getLocale()
    public java.util.Locale getLocale()
	throws RemoteException
    {
	// Fetches a Locale from the remote service; setLocale, at index 64, sends one the other way.
	if (useNewInvoke) {
	    try {
		// Resolved on MSBaseServiceInterface, with a null argument array; the reply is cast to
		// java.util.Locale.
		return (java.util.Locale) ref.invoke(this, $method_getLocale_31, null, 4773309611129888469L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 31, getLocale().
		RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (java.util.Locale) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getMinAvailableResources(long[])
    public java.lang.String[] getMinAvailableResources(long[] param_arrayOf_long_1)
	throws com.sun.symon.base.client.scm.common.SCMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Takes a long array and returns a String array. Its catch chain names SCMAPIException,
	// SMDatabaseException and SMSecurityException, in that order, after RemoteException.
	if (useNewInvoke) {
	    try {
		// A long[] is already an object, so it goes into the argument array as it is, with no
		// boxing.
		return (java.lang.String[]) ref.invoke(this, $method_getMinAvailableResources_32, new java.lang.Object[] {param_arrayOf_long_1}, 6220810256401893851L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.scm.common.SCMAPIException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 32, getMinAvailableResources(long[]).
		RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // A primitive array is written with writeObject, not writeLong, so its length travels
		    // with it and a null array is allowed. For example, {1L, 2L} sends a two-element
		    // array.
		    out.writeObject(param_arrayOf_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The decoded reply is cast to String[].
		    return (java.lang.String[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.scm.common.SCMAPIException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getPlatforms()
    public java.lang.String[] getPlatforms()
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// No argument; returns String[], with the database-and-security catch pair.
	if (useNewInvoke) {
	    try {
		return (java.lang.String[]) ref.invoke(this, $method_getPlatforms_33, null, 3822042128447220227L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 33, getPlatforms().
		RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (java.lang.String[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getProject(long)
    public com.sun.symon.base.client.scm.manager.SCMProject getProject(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetches one SCMProject by id.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMProject) ref.invoke(this, $method_getProject_34, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 1043607814004990903L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 34, getProject(long).
		RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMProject) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getResourcePool(long)
    public com.sun.symon.base.client.scm.manager.SCMResourcePool getResourcePool(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetches one SCMResourcePool by id.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMResourcePool) ref.invoke(this, $method_getResourcePool_35, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -4942728511071114033L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 35, getResourcePool(long).
		RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMResourcePool) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getResourcePools(long)
    public com.sun.symon.base.client.scm.manager.SCMResourcePool[] getResourcePools(long param_long_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Fetches an array of pools for one long id.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMResourcePool[]) ref.invoke(this, $method_getResourcePools_36, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -1306419993837551244L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 36, getResourcePools(long).
		RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMResourcePool[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getSCMHostInfo(long)
    public com.sun.symon.base.client.scm.manager.SCMHostInfo getSCMHostInfo(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, RemoteException
    {
	// Fetches SCMHostInfo by id. The throws clause names SMAPIException and SMDatabaseException,
	// and SMAPIException is the one caught by name.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMHostInfo) ref.invoke(this, $method_getSCMHostInfo_37, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 7746460513086208592L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 37, getSCMHostInfo(long).
		RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMHostInfo) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getVersions()
    public java.lang.String[] getVersions()
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// No-argument String[] fetch like getPlatforms, but with its own hash and index 38.
	if (useNewInvoke) {
	    try {
		return (java.lang.String[]) ref.invoke(this, $method_getVersions_38, null, -3498644232479219715L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 38, getVersions().
		RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (java.lang.String[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getZoneByID(long)
    public com.sun.symon.base.client.scm.manager.SCMZone getZoneByID(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Fetches one SCMZone by id; its throws list matches that of the zone lifecycle calls.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMZone) ref.invoke(this, $method_getZoneByID_39, new java.lang.Object[] {new java.lang.Long(param_long_1)}, -8086966729380311597L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 39, getZoneByID(long).
		RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMZone) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getZonesByHost(long)
    public com.sun.symon.base.client.scm.manager.SCMZone[] getZonesByHost(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Array of zones for a host id.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMZone[]) ref.invoke(this, $method_getZonesByHost_40, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 8054635062359484201L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 40, getZonesByHost(long).
		RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMZone[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of getZonesByPool(long)
    public com.sun.symon.base.client.scm.manager.SCMZone[] getZonesByPool(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Array of zones for a pool id.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.manager.SCMZone[]) ref.invoke(this, $method_getZonesByPool_41, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 700436832580889239L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 41, getZonesByPool(long).
		RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.manager.SCMZone[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of isHostInDomain(java.lang.String, int)
    public boolean isHostInDomain(java.lang.String param_String_1, int param_int_2)
	throws com.sun.symon.base.client.SMAPIException, RemoteException
    {
	// String and int in, boolean out.
	if (useNewInvoke) {
	    try {
		// The int is boxed into Integer, and the Boolean reply is unboxed with booleanValue.
		return ((java.lang.Boolean) ref.invoke(this, $method_isHostInDomain_42, new java.lang.Object[] {param_String_1, new java.lang.Integer(param_int_2)}, 5425323617452362060L)).booleanValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 42, isHostInDomain(String, int).
		RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // A string object followed by a 4-byte int.
		    out.writeObject(param_String_1);
		    out.writeInt(param_int_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // readBoolean reads a single byte of primitive data; any nonzero value means true.
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of isProjectOnHost(long, long)
    public boolean isProjectOnHost(long param_long_1, long param_long_2)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Two long ids in, boolean out.
	if (useNewInvoke) {
	    try {
		// Both longs are boxed in parameter order; swapping them would ask about a different
		// pairing.
		return ((java.lang.Boolean) ref.invoke(this, $method_isProjectOnHost_43, new java.lang.Object[] {new java.lang.Long(param_long_1), new java.lang.Long(param_long_2)}, 7771909530271822953L)).booleanValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 43, isProjectOnHost(long, long).
		RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Two writeLong calls, 16 bytes of primitive data.
		    out.writeLong(param_long_1);
		    out.writeLong(param_long_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of isProjectOnZone(long, long, long)
    public boolean isProjectOnZone(long param_long_1, long param_long_2, long param_long_3)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Three long ids in, boolean out.
	if (useNewInvoke) {
	    try {
		return ((java.lang.Boolean) ref.invoke(this, $method_isProjectOnZone_44, new java.lang.Object[] {new java.lang.Long(param_long_1), new java.lang.Long(param_long_2), new java.lang.Long(param_long_3)}, -4819455399999835455L)).booleanValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 44, isProjectOnZone(long, long, long).
		RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Three 8-byte writes, 24 bytes of primitive data in parameter order.
		    out.writeLong(param_long_1);
		    out.writeLong(param_long_2);
		    out.writeLong(param_long_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of isReportingAvailable()
    public boolean isReportingAvailable()
	throws RemoteException
    {
	// No arguments and a boolean result; only RemoteException is declared.
	if (useNewInvoke) {
	    try {
		// null argument array, and the Boolean reply is unboxed.
		return ((java.lang.Boolean) ref.invoke(this, $method_isReportingAvailable_45, null, -3439322454777808348L)).booleanValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 45. Nothing is written, and one byte is read back.
		RemoteCall call = ref.newCall(this, operations, 45, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of moveProcesses(com.sun.symon.base.client.scm.manager.SCMContainer, com.sun.symon.base.client.scm.manager.SCMContainer, java.util.Set)
    public com.sun.symon.base.client.scm.manager.SCMMoveProcessesResult moveProcesses(com.sun.symon.base.client.scm.manager.SCMContainer param_SCMContainer_1, com.sun.symon.base.client.scm.manager.SCMContainer param_SCMContainer_2, java.util.Set param_Set_3)
	throws com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Sends two SCMContainer objects and a Set and returns an SCMMoveProcessesResult.
	// SMSecurityException is its only service exception.
	if (useNewInvoke) {
	    try {
		// The Set is passed as whatever implementation the caller supplies; the runtime serializes
		// it along with its elements.
		return (com.sun.symon.base.client.scm.manager.SCMMoveProcessesResult) ref.invoke(this, $method_moveProcesses_46, new java.lang.Object[] {param_SCMContainer_1, param_SCMContainer_2, param_Set_3}, 8565616042402101824L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 46, moveProcesses(SCMContainer, SCMContainer, Set).
		RemoteCall call = ref.newCall(this, operations, 46, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The two containers are written in parameter order, then the set. Each element of the
		    // set must be serializable, or the write fails with MarshalException.
		    out.writeObject(param_SCMContainer_1);
		    out.writeObject(param_SCMContainer_2);
		    out.writeObject(param_Set_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The reply is cast to SCMMoveProcessesResult.
		    return (com.sun.symon.base.client.scm.manager.SCMMoveProcessesResult) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of moveTreeNode(com.sun.symon.base.client.scm.manager.SCMTreeNode, com.sun.symon.base.client.scm.manager.SCMTreeNode)
    public void moveTreeNode(com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_1, com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_2)
	throws com.sun.symon.base.client.scm.manager.SCMReferenceExistsException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Sends two SCMTreeNode objects and returns nothing.
	if (useNewInvoke) {
	    try {
		// Both nodes go into the array in parameter order, and nothing comes back.
		ref.invoke(this, $method_moveTreeNode_47, new java.lang.Object[] {param_SCMTreeNode_1, param_SCMTreeNode_2}, 2248496552970917857L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 47, moveTreeNode(SCMTreeNode, SCMTreeNode).
		RemoteCall call = ref.newCall(this, operations, 47, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Two writeObject calls on one stream. If both arguments are the same object, the
		    // stream writes it once and refers back to it the second time.
		    out.writeObject(param_SCMTreeNode_1);
		    out.writeObject(param_SCMTreeNode_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of removeEventListener(com.sun.symon.base.client.service.SMDBRemoteChangeListener)
    public void removeEventListener(com.sun.symon.base.client.service.SMDBRemoteChangeListener param_SMDBRemoteChangeListener_1)
	throws RemoteException
    {
	// Counterpart of addEventListener, with the same single-argument shape and catch chain, at
	// index 48.
	if (useNewInvoke) {
	    try {
		// The listener is marshalled the same way as in addEventListener, so an exported listener
		// arrives at the server as its stub.
		ref.invoke(this, $method_removeEventListener_48, new java.lang.Object[] {param_SMDBRemoteChangeListener_1}, 718538191371497570L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 48, removeEventListener(SMDBRemoteChangeListener).
		RemoteCall call = ref.newCall(this, operations, 48, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SMDBRemoteChangeListener_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runAccountingReport(int, com.sun.symon.base.client.scm.manager.SCMTreeNode[], java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runAccountingReport(int param_int_1, com.sun.symon.base.client.scm.manager.SCMTreeNode[] param_arrayOf_SCMTreeNode_2, java.util.Vector param_Vector_3, java.lang.String param_String_4, int param_int_5, java.util.Date param_Date_6, java.util.Date param_Date_7)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Seven-argument report call taking a node array. The throws clause names SMAPIException and
	// SCMAPIException, and SMAPIException is the one caught by name.
	if (useNewInvoke) {
	    try {
		// The two ints are boxed; the array, Vector, String and both Dates pass as they are.
		// Example: a first argument of 2 becomes Integer(2) at array index 0.
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runAccountingReport_49, new java.lang.Object[] {new java.lang.Integer(param_int_1), param_arrayOf_SCMTreeNode_2, param_Vector_3, param_String_4, new java.lang.Integer(param_int_5), param_Date_6, param_Date_7}, -5655169314915937662L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 49, the overload whose second parameter is SCMTreeNode[].
		RemoteCall call = ref.newCall(this, operations, 49, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Seven writes in parameter order: int, node array, Vector, String, int, Date, Date.
		    // The two ints make up 8 bytes of primitive data.
		    out.writeInt(param_int_1);
		    out.writeObject(param_arrayOf_SCMTreeNode_2);
		    out.writeObject(param_Vector_3);
		    out.writeObject(param_String_4);
		    out.writeInt(param_int_5);
		    out.writeObject(param_Date_6);
		    out.writeObject(param_Date_7);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The reply is cast to SCMReportResult[].
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runAccountingReport(int, java.lang.String[], com.sun.symon.base.client.scm.manager.SCMTreeNode, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runAccountingReport(int param_int_1, java.lang.String[] param_arrayOf_String_2, com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_3, java.util.Vector param_Vector_4, java.lang.String param_String_5, int param_int_6, java.util.Date param_Date_7, java.util.Date param_Date_8)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Eight-argument overload that takes a String array and one node instead of a node array.
	if (useNewInvoke) {
	    try {
		// Boxed ints sit at array positions 0 and 5; the other six arguments pass as they are.
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runAccountingReport_50, new java.lang.Object[] {new java.lang.Integer(param_int_1), param_arrayOf_String_2, param_SCMTreeNode_3, param_Vector_4, param_String_5, new java.lang.Integer(param_int_6), param_Date_7, param_Date_8}, 1309349775926105827L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 50, the String[] overload. On this path nothing else separates it from index 49.
		RemoteCall call = ref.newCall(this, operations, 50, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Order: int, String array, node, Vector, String, int, Date, Date.
		    out.writeInt(param_int_1);
		    out.writeObject(param_arrayOf_String_2);
		    out.writeObject(param_SCMTreeNode_3);
		    out.writeObject(param_Vector_4);
		    out.writeObject(param_String_5);
		    out.writeInt(param_int_6);
		    out.writeObject(param_Date_7);
		    out.writeObject(param_Date_8);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runPerformanceReport(int, com.sun.symon.base.client.scm.manager.SCMTreeNode[], java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runPerformanceReport(int param_int_1, com.sun.symon.base.client.scm.manager.SCMTreeNode[] param_arrayOf_SCMTreeNode_2, java.util.Vector param_Vector_3, java.lang.String param_String_4, int param_int_5, java.util.Date param_Date_6, java.util.Date param_Date_7)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Same parameter list as the first runAccountingReport overload. Its hash and index 51 are
	// what route it to the performance report.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runPerformanceReport_51, new java.lang.Object[] {new java.lang.Integer(param_int_1), param_arrayOf_SCMTreeNode_2, param_Vector_3, param_String_4, new java.lang.Integer(param_int_5), param_Date_6, param_Date_7}, 3825102147082665487L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 51, the first runPerformanceReport entry.
		RemoteCall call = ref.newCall(this, operations, 51, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Written in the same seven-step order as index 49.
		    out.writeInt(param_int_1);
		    out.writeObject(param_arrayOf_SCMTreeNode_2);
		    out.writeObject(param_Vector_3);
		    out.writeObject(param_String_4);
		    out.writeInt(param_int_5);
		    out.writeObject(param_Date_6);
		    out.writeObject(param_Date_7);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runPerformanceReport(int, java.lang.String[], com.sun.symon.base.client.scm.manager.SCMTreeNode, java.lang.String, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runPerformanceReport(int param_int_1, java.lang.String[] param_arrayOf_String_2, com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_3, java.lang.String param_String_4, java.util.Vector param_Vector_5, java.lang.String param_String_6, int param_int_7, java.util.Date param_Date_8, java.util.Date param_Date_9)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Nine-argument overload with an extra String placed before the Vector.
	if (useNewInvoke) {
	    try {
		// A nine-element argument array: Integer, String[], node, String, Vector, String, Integer,
		// Date, Date.
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runPerformanceReport_52, new java.lang.Object[] {new java.lang.Integer(param_int_1), param_arrayOf_String_2, param_SCMTreeNode_3, param_String_4, param_Vector_5, param_String_6, new java.lang.Integer(param_int_7), param_Date_8, param_Date_9}, 4810133726391548204L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 52, the nine-argument String[] overload.
		RemoteCall call = ref.newCall(this, operations, 52, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt(param_int_1);
		    out.writeObject(param_arrayOf_String_2);
		    out.writeObject(param_SCMTreeNode_3);
		    // This String is written before the Vector, unlike overload 53. Swapping the two
		    // writes would misalign every later value on the server.
		    out.writeObject(param_String_4);
		    out.writeObject(param_Vector_5);
		    out.writeObject(param_String_6);
		    out.writeInt(param_int_7);
		    out.writeObject(param_Date_8);
		    out.writeObject(param_Date_9);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runPerformanceReport(int, java.lang.String[], com.sun.symon.base.client.scm.manager.SCMTreeNode, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runPerformanceReport(int param_int_1, java.lang.String[] param_arrayOf_String_2, com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_3, java.util.Vector param_Vector_4, java.lang.String param_String_5, int param_int_6, java.util.Date param_Date_7, java.util.Date param_Date_8)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Eight-argument overload with the same layout as runAccountingReport at index 50.
	if (useNewInvoke) {
	    try {
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runPerformanceReport_53, new java.lang.Object[] {new java.lang.Integer(param_int_1), param_arrayOf_String_2, param_SCMTreeNode_3, param_Vector_4, param_String_5, new java.lang.Integer(param_int_6), param_Date_7, param_Date_8}, 7173947205377288639L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 53.
		RemoteCall call = ref.newCall(this, operations, 53, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // int, String array, node, Vector, String, int, Date, Date.
		    out.writeInt(param_int_1);
		    out.writeObject(param_arrayOf_String_2);
		    out.writeObject(param_SCMTreeNode_3);
		    out.writeObject(param_Vector_4);
		    out.writeObject(param_String_5);
		    out.writeInt(param_int_6);
		    out.writeObject(param_Date_7);
		    out.writeObject(param_Date_8);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runPerformanceReport(com.sun.symon.base.client.scm.manager.SCMContainer, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runPerformanceReport(com.sun.symon.base.client.scm.manager.SCMContainer param_SCMContainer_1, java.util.Vector param_Vector_2, java.lang.String param_String_3, int param_int_4, java.util.Date param_Date_5, java.util.Date param_Date_6)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Six-argument overload keyed by one SCMContainer.
	if (useNewInvoke) {
	    try {
		// The container, Vector, String and Dates pass as they are; the int at position 3 is
		// boxed.
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runPerformanceReport_54, new java.lang.Object[] {param_SCMContainer_1, param_Vector_2, param_String_3, new java.lang.Integer(param_int_4), param_Date_5, param_Date_6}, 3825019391125098759L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 54, the SCMContainer overload.
		RemoteCall call = ref.newCall(this, operations, 54, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Object, object, object, a 4-byte int, then the two Dates.
		    out.writeObject(param_SCMContainer_1);
		    out.writeObject(param_Vector_2);
		    out.writeObject(param_String_3);
		    out.writeInt(param_int_4);
		    out.writeObject(param_Date_5);
		    out.writeObject(param_Date_6);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of runPerformanceReport(com.sun.symon.base.client.scm.manager.SCMTreeNode, java.util.Vector, java.lang.String, int, java.util.Date, java.util.Date, int, int, int)
    public com.sun.symon.base.client.scm.report.SCMReportResult[] runPerformanceReport(com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_1, java.util.Vector param_Vector_2, java.lang.String param_String_3, int param_int_4, java.util.Date param_Date_5, java.util.Date param_Date_6, int param_int_7, int param_int_8, int param_int_9)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, RemoteException
    {
	// Nine-argument overload that starts with a node and ends with three ints.
	if (useNewInvoke) {
	    try {
		// Four ints are boxed, at positions 3, 6, 7 and 8 of the array.
		return (com.sun.symon.base.client.scm.report.SCMReportResult[]) ref.invoke(this, $method_runPerformanceReport_55, new java.lang.Object[] {param_SCMTreeNode_1, param_Vector_2, param_String_3, new java.lang.Integer(param_int_4), param_Date_5, param_Date_6, new java.lang.Integer(param_int_7), new java.lang.Integer(param_int_8), new java.lang.Integer(param_int_9)}, -7796767617053737206L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 55, the last runPerformanceReport entry.
		RemoteCall call = ref.newCall(this, operations, 55, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMTreeNode_1);
		    out.writeObject(param_Vector_2);
		    out.writeObject(param_String_3);
		    // One int at position four, then the Dates, then three trailing ints; the four int
		    // writes total 16 bytes of primitive data.
		    out.writeInt(param_int_4);
		    out.writeObject(param_Date_5);
		    out.writeObject(param_Date_6);
		    out.writeInt(param_int_7);
		    out.writeInt(param_int_8);
		    out.writeInt(param_int_9);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return (com.sun.symon.base.client.scm.report.SCMReportResult[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of saveContainer(com.sun.symon.base.client.scm.manager.SCMContainer)
    public long saveContainer(com.sun.symon.base.client.scm.manager.SCMContainer param_SCMContainer_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Sends one SCMContainer and returns a long. The throws clause lists seven service exceptions,
	// and SMAPIException is the one caught by name.
	if (useNewInvoke) {
	    try {
		// The runtime serializes the container, and the Long reply is unboxed.
		return ((java.lang.Long) ref.invoke(this, $method_saveContainer_56, new java.lang.Object[] {param_SCMContainer_1}, 446861117357246080L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 56, saveContainer(SCMContainer).
		RemoteCall call = ref.newCall(this, operations, 56, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMContainer_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The 8-byte long result is read before the finally releases the call.
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of saveContainerMaster(com.sun.symon.base.client.scm.manager.SCMContainerMaster)
    public long saveContainerMaster(com.sun.symon.base.client.scm.manager.SCMContainerMaster param_SCMContainerMaster_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Same object-in, long-out shape as saveContainer, but with the database-and-security catch
	// pair.
	if (useNewInvoke) {
	    try {
		return ((java.lang.Long) ref.invoke(this, $method_saveContainerMaster_57, new java.lang.Object[] {param_SCMContainerMaster_1}, 7963166699845907822L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 57, saveContainerMaster(SCMContainerMaster).
		RemoteCall call = ref.newCall(this, operations, 57, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMContainerMaster_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of saveProject(com.sun.symon.base.client.scm.manager.SCMProject)
    public long saveProject(com.sun.symon.base.client.scm.manager.SCMProject param_SCMProject_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Object-in, long-out save for an SCMProject, with the database-and-security catch pair.
	if (useNewInvoke) {
	    try {
		return ((java.lang.Long) ref.invoke(this, $method_saveProject_58, new java.lang.Object[] {param_SCMProject_1}, -3490992636536975247L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 58, saveProject(SCMProject).
		RemoteCall call = ref.newCall(this, operations, 58, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMProject_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of saveResourcePool(com.sun.symon.base.client.scm.manager.SCMResourcePool)
    public long saveResourcePool(com.sun.symon.base.client.scm.manager.SCMResourcePool param_SCMResourcePool_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.scm.common.SCMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Object-in, long-out save for an SCMResourcePool; SMAPIException is caught by name.
	if (useNewInvoke) {
	    try {
		return ((java.lang.Long) ref.invoke(this, $method_saveResourcePool_59, new java.lang.Object[] {param_SCMResourcePool_1}, -1280266648851186006L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 59, saveResourcePool(SCMResourcePool).
		RemoteCall call = ref.newCall(this, operations, 59, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMResourcePool_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of saveTreeNode(com.sun.symon.base.client.scm.manager.SCMTreeNode)
    public long saveTreeNode(com.sun.symon.base.client.scm.manager.SCMTreeNode param_SCMTreeNode_1)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Object-in, long-out save for an SCMTreeNode.
	if (useNewInvoke) {
	    try {
		return ((java.lang.Long) ref.invoke(this, $method_saveTreeNode_60, new java.lang.Object[] {param_SCMTreeNode_1}, 5086586332556463060L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 60, saveTreeNode(SCMTreeNode).
		RemoteCall call = ref.newCall(this, operations, 60, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMTreeNode_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of saveZone(com.sun.symon.base.client.scm.manager.SCMZone)
    public long saveZone(com.sun.symon.base.client.scm.manager.SCMZone param_SCMZone_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Object-in, long-out save for an SCMZone. Unlike createZone, it takes no SCMSysIDInfo.
	if (useNewInvoke) {
	    try {
		return ((java.lang.Long) ref.invoke(this, $method_saveZone_61, new java.lang.Object[] {param_SCMZone_1}, 1085977275975873735L)).longValue();
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 61, saveZone(SCMZone).
		RemoteCall call = ref.newCall(this, operations, 61, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_SCMZone_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    long $result = in.readLong();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of searchHosts(java.lang.String, java.lang.String, java.lang.String, int, int, int)
    public com.sun.symon.base.client.scm.manager.SCMHost[] searchHosts(java.lang.String param_String_1, java.lang.String param_String_2, java.lang.String param_String_3, int param_int_4, int param_int_5, int param_int_6)
	throws com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Three strings and three ints in, SCMHost[] out.
	if (useNewInvoke) {
	    try {
		// The strings at positions 0 to 2 pass as they are; the ints at positions 3 to 5 are
		// boxed.
		return (com.sun.symon.base.client.scm.manager.SCMHost[]) ref.invoke(this, $method_searchHosts_62, new java.lang.Object[] {param_String_1, param_String_2, param_String_3, new java.lang.Integer(param_int_4), new java.lang.Integer(param_int_5), new java.lang.Integer(param_int_6)}, 7411948633415123027L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 62, searchHosts.
		RemoteCall call = ref.newCall(this, operations, 62, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // All three strings are written before any int, so the 12 bytes of int data follow the
		    // string objects.
		    out.writeObject(param_String_1);
		    out.writeObject(param_String_2);
		    out.writeObject(param_String_3);
		    out.writeInt(param_int_4);
		    out.writeInt(param_int_5);
		    out.writeInt(param_int_6);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The reply is cast to SCMHost[].
		    return (com.sun.symon.base.client.scm.manager.SCMHost[]) $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMDatabaseException e) {
		throw e;
	    } catch (com.sun.symon.base.client.service.SMSecurityException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of setDefaultContainer(long, boolean)
    public void setDefaultContainer(long param_long_1, boolean param_boolean_2)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, RemoteException
    {
	// Long and boolean in, nothing out: the same primitive pair as getContainers, but void.
	if (useNewInvoke) {
	    try {
		// Boxed Long and Boolean; the value invoke returns is discarded.
		ref.invoke(this, $method_setDefaultContainer_63, new java.lang.Object[] {new java.lang.Long(param_long_1), new java.lang.Boolean(param_boolean_2)}, 5110369857024964892L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 63, setDefaultContainer(long, boolean).
		RemoteCall call = ref.newCall(this, operations, 63, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // An 8-byte long then a 1-byte boolean, 9 bytes in all, followed by done right after
		    // invoke.
		    out.writeLong(param_long_1);
		    out.writeBoolean(param_boolean_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of setLocale(java.util.Locale)
    public void setLocale(java.util.Locale param_Locale_1)
	throws RemoteException
    {
	// Sends a Locale to the remote service; resolved on MSBaseServiceInterface.
	if (useNewInvoke) {
	    try {
		// The Locale goes in as it is, and nothing is returned.
		ref.invoke(this, $method_setLocale_64, new java.lang.Object[] {param_Locale_1}, 563794985142013496L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 64, setLocale(Locale).
		RemoteCall call = ref.newCall(this, operations, 64, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Locale is a serializable JDK class, so writing it needs no application classes on
		    // the stream.
		    out.writeObject(param_Locale_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
    // implementation of shutdownZone(long)
    public void shutdownZone(long param_long_1)
	throws com.sun.symon.base.client.SMAPIException, com.sun.symon.base.client.service.SMDatabaseException, com.sun.symon.base.client.service.SMDuplicateException, com.sun.symon.base.client.service.SMNoSuchObjectException, com.sun.symon.base.client.service.SMSecurityException, com.sun.symon.base.client.service.SMStaleDataException, RemoteException
    {
	// Last entry: a single zone id, void, with the same catch chain as bootZone.
	if (useNewInvoke) {
	    try {
		// Boxed id and the hash for shutdownZone(long).
		ref.invoke(this, $method_shutdownZone_65, new java.lang.Object[] {new java.lang.Long(param_long_1)}, 4707630962887828006L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	} else {
	    try {
		// Index 65, the final entry in operations.
		RemoteCall call = ref.newCall(this, operations, 65, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // 8 bytes of primitive data; done follows invoke directly.
		    out.writeLong(param_long_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (com.sun.symon.base.client.SMAPIException e) {
		throw e;
	    } catch (java.lang.Exception e) {
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	    }
	}
    }
    
}
