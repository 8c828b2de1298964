package com.sun.mfwk.impl;

import com.sun.cmm.CMM_JVM;
import com.sun.cmm.CMM_LinuxComputerSystem;
import com.sun.cmm.CMM_LinuxOperatingSystem;
import com.sun.cmm.CMM_LogicalComponent;
import com.sun.cmm.CMM_MonitoredObject;
import com.sun.cmm.CMM_Object;
import com.sun.cmm.CMM_SoftwareResource;
import com.sun.cmm.CMM_SolarisComputerSystem;
import com.sun.cmm.CMM_SolarisOperatingSystem;
import com.sun.cmm.CMM_WindowsOperatingSystem;
import com.sun.cmm.cim.CIM_ClusteringSAP;
import com.sun.cmm.cim.CIM_ClusteringService;
import com.sun.cmm.cim.CIM_FileSystem;
import com.sun.cmm.cim.CIM_LogicalDevice;
import com.sun.cmm.cim.CIM_LogicalFile;
import com.sun.cmm.cim.CIM_OperatingSystem;
import com.sun.cmm.cim.CIM_Process;
import com.sun.cmm.cim.CIM_Service;
import com.sun.cmm.cim.CIM_ServiceAccessPoint;
import com.sun.cmm.cim.ClusterState;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.ServingStatus;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceImpl;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.NotificationListener;

public abstract class MfAbstractMBean
    implements CMM_MBean,
               NotificationListener {
    protected static Logger LOGGER;
    protected static final RelationServiceImpl RELATION_SERVICE = RelationServiceImpl.getRelationService();
    private static final Map RELATION_DEFINITIONS = new HashMap();
    private static final Map RELATION_HANDLERS = new HashMap();
    private static String LOGGER_SOURCECLASS;
    protected String instanceID;
    protected Class CMMInterface;
    private static String[] CMM_OBJECT_PACKAGES;

    /**
     * Looks for the system corresponding to the current CMM_Object.
     * If no parent system can be found, <code>null</code> is returned.
     *
     * @return the system as a CMM_Object or <code>null</code>.
     **/
    private CMM_Object getSystem() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystem");
        CMM_Object parent = null;
        // Branch order matters: CIM_ClusteringService is tested before CIM_Service and
        // CIM_ClusteringSAP before CIM_ServiceAccessPoint, so a clustering type takes its own
        // relation rather than the more general one.
        if (CIM_ClusteringService.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedClusterService_Cluster");
        } else if (CIM_Service.class.isAssignableFrom(CMMInterface)) {
            // Walks up serviceComponent_Service with the source side forced, one parent per step,
            // until no parent is left; previousParent then holds the topmost service, and only
            // that one is asked for its hosting system. A cycle in the relations would make this
            // loop endless.
            CMM_Object child = this;
            CMM_Object previousParent = null;
            do {
                previousParent = child;
                parent = getParent(previousParent.getInstanceID(), "serviceComponent_Service", Boolean.TRUE);
                child = parent;
            }
            while (parent != null);
            // Passing null is accepted only when the hostedService_System handler does not take
            // the boolean parameter; otherwise getParent logs the MBeanException and returns null.
            parent = getParent(previousParent.getInstanceID(), "hostedService_System", null);
        } else if (CIM_ClusteringSAP.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedClusterSAP_ComputerSystem");
        } else if (CIM_ServiceAccessPoint.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedAccessPoint_System");
        } else if (CMM_SoftwareResource.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("resourceOfSystem_System");
        } else if (CMM_LogicalComponent.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("applicationSystemLogicalComponent_ApplicationSystem");
        } else if (CIM_LogicalDevice.class.isAssignableFrom(CMMInterface)) {
            // the system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("systemDevice_System");
        }
        return parent;
    }

    /**
     * Returns the system name corresponding to the current CMM object.
     * If no system can be found, {@link InetAddress#getHostName} is used.
     *
     * @return the system name as a {@link String}.
     **/
    private String getSystemName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystemName");
        String systemName = null;
        CMM_Object system = getSystem();
        if (system != null) {
            systemName = system.getName();
        } else {
            // Falls back to the local host name; if that cannot be resolved the result stays null.
            try {
                systemName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                // Cannot find the system name
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getSystemName");
        return systemName;
    }

    private CMM_Object getParent(String relationName) {
        return getParent(instanceID, relationName, null);
    }

    /**
     * Returns the first related object, or null when no handler is registered for relationName, no
     * relation matches, or the lookup throws. Failures are logged, not rethrown.
     */
    private static CMM_Object getParent(String instanceID, String relationName, Boolean sourceCheckNeeded) {
        CMM_Object parent = null;
        RelationHandler relationhandler = (RelationHandler) RELATION_HANDLERS.get(relationName);
        if (relationhandler != null) {
            try {
                if (relationhandler.isReturningArray()) {
                    CMM_Object[] parents = (CMM_Object[]) relationhandler.getMatchingCMMObjects(instanceID, sourceCheckNeeded);
                    // With several matches only the first is used, so the result depends on the
                    // order the relation service returns them in.
                    if (parents.length > 0) {
                        // we take the first result
                        parent = parents[0];
                    }
                } else {
                    parent = (CMM_Object) relationhandler.getMatchingCMMObjects(instanceID, sourceCheckNeeded);
                }
            } catch (Exception e) {
                // We cannot find the result
                LOGGER.throwing(LOGGER_SOURCECLASS, "getParent", e);
            }
        }
        return parent;
    }

    private static CMM_Object getComputerSystemFromOperatingSystem(CMM_Object os) {
        CMM_Object parent = null;
        if (os != null) {
            String instanceID = os.getInstanceID();
            // A running OS is preferred; installedOS_ComputerSystem is consulted only when no
            // running relation exists.
            parent = getParent(instanceID, "runningOS_ComputerSystem", null);
            if (parent == null) {
                parent = getParent(instanceID, "installedOS_ComputerSystem", null);
            }
        }
        return parent;
    }

    /**
     * Looks for the computer system corresponding to the current CMM_Object.
     * If no computer system can be found, <code>null</code> is returned.
     *
     * @return the computer system as a CMM_Object or <code>null</code>.
     **/
    private CMM_Object getComputerSystem() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getComputerSystem");
        CMM_Object parent = null;
        // CIM_Process and CMM_JVM reach the computer system in two hops, through their operating
        // system, so both return null when the OS relation is missing.
        if (CIM_OperatingSystem.class.isAssignableFrom(CMMInterface)) {
            parent = getComputerSystemFromOperatingSystem(this);
        } else if (CIM_FileSystem.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("hostedFileSystem_UnitaryComputerSystem");
        } else if (CIM_Process.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getComputerSystemFromOperatingSystem(getOperatingSystem());
        } else if (CIM_LogicalFile.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("systemComponent_System");
        } else if (CMM_JVM.class.isAssignableFrom(CMMInterface)) {
            // the computer system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getComputerSystemFromOperatingSystem(getOperatingSystem());
        }
        return parent;
    }

    private String getCSCreationClassName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getCSCreationClassName");
        String csCreationClassName = null;
        CMM_Object system = getComputerSystem();
        if (system != null) {
            csCreationClassName = system.getCreationClassName();
        } else {
            csCreationClassName = getDefaultSystemCreationClassName();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getCSCreationClassName", csCreationClassName);
        return csCreationClassName;
    }

    private String getDefaultSystemCreationClassName() {
        String csCreationClassName = null;
        String osName = System.getProperty("os.name");
        // os.name is read without a null check, so a missing property throws NullPointerException
        // here. Any platform other than SunOS, Linux or one whose name contains "windows" yields
        // null.
        if (osName.equals("SunOS")) {
            csCreationClassName = CMM_SolarisComputerSystem.class.getName();
        } else if (osName.equals("Linux")) {
            csCreationClassName = CMM_LinuxComputerSystem.class.getName();
        } else if (osName.toLowerCase().indexOf("windows") != -1) {
            // Given as a string literal, unlike the other two branches; only the simple name after
            // the last dot is kept below.
            csCreationClassName = "com.sun.cmm.CMM_WindowsComputerSystem";
        }
        if (csCreationClassName != null) {
            // Keeps only the simple class name, e.g. "com.sun.cmm.CMM_LinuxComputerSystem" becomes
            // "CMM_LinuxComputerSystem". A name without a dot is kept whole, since lastIndexOf
            // returns -1.
            csCreationClassName = csCreationClassName.substring(csCreationClassName.lastIndexOf(".") + 1, csCreationClassName.length());
        }
        return csCreationClassName;
    }

    /**
     * Returns the computer system name corresponding to the current CMM object.
     * If no computer system can be found, {@link InetAddress#getHostName} is used.
     *
     * @return the computer system name as a {@link String}.
     **/
    public String getCSName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getCSName");
        String csName = null;
        CMM_Object system = getComputerSystem();
        if (system != null) {
            csName = system.getName();
        } else {
            try {
                csName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                // Cannot find the system name
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getCSName", csName);
        return csName;
    }

    private CMM_Object getOperatingSystem() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getOperatingSystem");
        CMM_Object parent = null;
        if (CIM_Process.class.isAssignableFrom(CMMInterface)) {
            // the operating system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("osProcess_OperatingSystem");
        } else if (CMM_JVM.class.isAssignableFrom(CMMInterface)) {
            // the operating system instance is not provided by this Class,
            // so let's try with the Relation Service
            parent = getParent("osJVM_OperatingSystem");
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getOperatingSystem");
        return parent;
    }

    private String getOSCreationClassName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getOSCreationClassName");
        String osCreationClassName = null;
        CMM_Object os = getOperatingSystem();
        if (os != null) {
            osCreationClassName = os.getCreationClassName();
        } else {
            String osName = System.getProperty("os.name");
            if (osName.equals("SunOS")) {
                osCreationClassName = CMM_SolarisOperatingSystem.class.getName();
            } else if (osName.equals("Linux")) {
                osCreationClassName = CMM_LinuxOperatingSystem.class.getName();
            } else if (osName.toLowerCase().indexOf("windows") != -1) {
                osCreationClassName = CMM_WindowsOperatingSystem.class.getName();
            }
            if (osCreationClassName != null) {
                osCreationClassName = osCreationClassName.substring(osCreationClassName.lastIndexOf(".") + 1, osCreationClassName.length());
            }
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getOSCreationClassName", osCreationClassName);
        return osCreationClassName;
    }

    private String getOSName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getOSName");
        String osName = null;
        CMM_Object os = getOperatingSystem();
        if (os != null) {
            osName = os.getName();
        } else {
            osName = System.getProperty("os.name");
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getOSName", osName);
        return osName;
    }

    private String getSystemID() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystemID");
        String systemID = null;
        CMM_Object system = getParent("installLocation_UnitaryComputerSystem");
        if (system != null) {
            systemID = system.getInstanceID();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getSystemID", systemID);
        return systemID;
    }

    private static Class findClass(String className) {
        Class result = null;
        String fullClassNameToLookfor = null;
        // Packages are tried in array order and the first class that loads wins; the prefix is
        // "CIM_" for packages starting with com.sun.cmm.cim and "CMM_" for all others. Returns
        // null when no package has the class.
        for (int i = 0; i < CMM_OBJECT_PACKAGES.length && result == null; i++) {
            String thePackageName = CMM_OBJECT_PACKAGES[i];
            try {
                fullClassNameToLookfor = thePackageName + "." + ((thePackageName.startsWith("com.sun.cmm.cim")) ? "CIM_" : "CMM_") + className;
                result = Class.forName(fullClassNameToLookfor);
            } catch (Exception e) {
                // not in this package, try the next one
            }
        }
        return result;
    }

    private static String findRelationName(String className, boolean cmmPart) {
        String result = null;
        String relationNameToLookfor = (cmmPart ? "CMM_" : "CIM_") + className;
        if (RELATION_DEFINITIONS.containsKey(relationNameToLookfor)) {
            result = relationNameToLookfor;
        }
        return result;
    }

    private static String upperCaseAcronym(String input) {
        int i;
        int len = input.length();
        char[] output = new char[len];
        input.getChars(0, len, output, 0);
        // Upper-cases the run of lower-case letters that follows the first character and stops at
        // the first character that is not lower case; the first character itself is never changed.
        // For example "cimName" becomes "CIMName". An empty input returns an empty string.
        for (i = 1; i < len && Character.isLowerCase(output[i]); i++) {
            output[i] = Character.toUpperCase(output[i]);
        }
        return new String(output);
    }

    private static class RelationHandler {
        private boolean isSourceExpected;
        private boolean isExpectingBooleanParameter;
        private boolean isArrayExpected;
        private String relationName;

        RelationHandler(String name, boolean sourceExpected, boolean boolParameterExpected, boolean arrayExpected) {
            this.relationName = name.intern();
            this.isSourceExpected = sourceExpected;
            this.isExpectingBooleanParameter = boolParameterExpected;
            // A handler that takes a boolean parameter always returns an array, because the caller
            // picks the side at call time and may get several matches either way.
            this.isArrayExpected = arrayExpected | boolParameterExpected;
        }

        public boolean isReturningArray() {
            return isArrayExpected;
        }

        private Object getMatchingInstanceIDs(String instanceID, Boolean checkSource)
                throws MBeanException {
            boolean sourceExpected = isSourceExpected;
            if (isExpectingBooleanParameter) {
                if (checkSource == null) {
                    // Handlers built with the boolean parameter flag cannot guess a side, so a
                    // null checkSource is rejected rather than falling back to isSourceExpected.
                    throw new MBeanException(new Exception("Expecting a boolean parameter."));
                }
                sourceExpected = checkSource.equals(Boolean.TRUE);
            }
            Relation[] relations = RELATION_SERVICE.getRelations(instanceID, relationName, !sourceExpected);
            // The handler's own flag means "return the source side"; getRelations receives the
            // opposite, so the service is asked to match instanceID on the other end of the
            // relation.
            if (isArrayExpected) {
                String[] instanceIDs = new String[relations.length];
                for (int i = 0; i < relations.length; i++) {
                    instanceIDs[i] = sourceExpected ?
                        relations[i].getSourceInstanceID() :
                        relations[i].getDestinationInstanceID();
                }
                return instanceIDs;
            } else if (relations.length > 0) {
                return sourceExpected ?
                    relations[0].getSourceInstanceID() :
                    relations[0].getDestinationInstanceID();
            } else {
                // With no match, a single-valued lookup yields an empty string here, while
                // getMatchingCMMObjects yields null for the same case.
                return "";
            }
        }

        private Object getMatchingCMMObjects(String instanceID, Boolean checkSource)
                throws MBeanException {
            boolean sourceExpected = isSourceExpected;
            if (isExpectingBooleanParameter) {
                if (checkSource == null) {
                    throw new MBeanException(new Exception("Expecting a boolean parameter."));
                }
                sourceExpected = checkSource.equals(Boolean.TRUE);
            }
            Relation[] relations = RELATION_SERVICE.getRelations(instanceID, relationName, !sourceExpected);
            if (isArrayExpected) {
                CMM_Object[] parents = new CMM_Object[relations.length];
                for (int i = 0; i < relations.length; i++) {
                    parents[i] = sourceExpected ?
                        relations[i].getSourceReference() :
                        relations[i].getDestinationReference();
                }
                return parents;
            } else if (relations.length > 0) {
                return sourceExpected ?
                    relations[0].getSourceReference() :
                    relations[0].getDestinationReference();
            } else {
                return null;
            }
        }
    }

    private static class RelationDefinition {
        private Class sourceClass;
        private Class destinationClass;

        RelationDefinition(Class sourceClass, Class destinationClass) {
            this.sourceClass = sourceClass;
            this.destinationClass = destinationClass;
        }

        public boolean isExpectingParameter() {
            // A relation whose two ends are the same class cannot be resolved by type, so the
            // caller has to say which side it wants.
            return (sourceClass == destinationClass);
        }

        public boolean isSourceTheExpectedReferenceSide(Class expectedReference) {
            if (sourceClass == destinationClass) {
                // it's a specific relation for which we are always gonna return the source side.
                return true;
            } else if (sourceClass == expectedReference) {
                // the source side is the expected parent.
                return true;
            } else if (destinationClass == expectedReference) {
                // the destination side is the expected parent.
                return false;
            } else {
                // this is a more complex case because the expected reference could extend the realClass and implement
                // the sourceClass and/or the destinationClass.
                int extraLevelsSource = 0;
                // When expectedReference inherits from both ends, the end fewer inheritance levels
                // away is chosen; on a tie the source side wins.
                if (sourceClass.isAssignableFrom(expectedReference)) {
                    extraLevelsSource = getInheritanceDepth(sourceClass, expectedReference);
                } else if (destinationClass.isAssignableFrom(expectedReference)) {
                    return false;
                } else {
                    // we have a problem with the relation definition
                    LOGGER.severe("Error in relation definition.");
                }
                int extraLevelsDestination = 0;
                if (destinationClass.isAssignableFrom(expectedReference)) {
                    extraLevelsDestination = getInheritanceDepth(destinationClass, expectedReference);
                    if (extraLevelsSource > extraLevelsDestination) {
                        // the destination side is matching more
                        return false;
                    } else {
                        // the source side is matching more
                        return true;
                    }
                } else {
                    // the source side is matching more
                    return true;
                }

            }
        }

        private static int getInheritanceDepth(Class from, Class to) {
            int i = 0;
            // Follows one interface per level from "to" up to "from", counting the steps; for
            // example, an interface that extends "from" directly gives 1. The caller must make
            // sure "from" is reachable, because an interface with no super-interfaces would make
            // itfs[0] throw.
            while (from != to) {
                Class[] itfs = to.getInterfaces();
                if (itfs.length > 2) {
                    // A CMM interface must extend another CMM interface and possibly
                    // a CIM interface only.
                    LOGGER.severe("CMM interface extends more that 2 interfaces.");
                } else if ((itfs.length == 2) && (itfs[0] == CMM_MonitoredObject.class)) {
                    // the first interface is CMM_MonitoredObject, so follow the second one
                    to = itfs[1];
                } else {
                    to = itfs[0];
                }
                i++;
            }
            return i;
        }
    }

    private class CMM_ApplicationState extends CMM_StateData {

        private CMM_ApplicationState() {
            super();
        }

        public ServingStatus getServingStatus() {
            return (ServingStatus) getObject("ServingStatus");
        }

        public long getLastServingStatusUpdate() {
            return ((Long) getObject("LastServingStatusUpdate")).longValue();
        }
    }

    private class CMM_ClusterState extends CMM_StateData {

        private CMM_ClusterState() {
            super();
        }

        public ClusterState getClusterState() {
            return (ClusterState) getObject("ClusterState");
        }
    }

    private class CMM_ServiceState extends CMM_StateData {

        private CMM_ServiceState() {
            super();
        }

        public boolean isStarted() {
            return ((Boolean) getObject("Started")).booleanValue();
        }
    }

    private class CMM_StateData {

        public EnabledState getEnabledState() {
            return (EnabledState) getObject("EnabledState");
        }

        public String getOtherEnabledState() {
            return (String) getObject("OtherEnabledState");
        }

        public RequestedState getRequestedState() {
            return (RequestedState) getObject("RequestedState");
        }

        public EnabledDefault getEnabledDefault() {
            return (EnabledDefault) getObject("EnabledDefault");
        }

        public long getTimeOfLastStateChange() {
            return ((Long) getObject("TimeOfLastStateChange")).longValue();
        }

        public Set getOperationalStatus() {
            return (Set) getObject("OperationalStatus");
        }

        public long getOperationalStatusLastChange() {
            return ((Long) getObject("OperationalStatusLastChange")).longValue();
        }

        public Set getStatusDescriptions() {
            return (Set) getObject("StatusDescriptions");
        }

        /**
         * Every failure while reading the attribute is turned into null, so the getters that unbox
         * a Long or Boolean throw NullPointerException when the attribute is missing.
         */
        protected Object getObject(String key) {
            try {
                return getAttribute(key);
            } catch (Throwable t) {
                return null;
            }
        }
    }

    static class ExposedOwned {
        MBeanInfo mbeanInfo;
        /** Operations routed to owned objects. */
        Map ownedOperations;
        /** Attributes that are provided by the owned objects. */
        Set ownedAttributes;
        Map supportedOperations;
    }
}
