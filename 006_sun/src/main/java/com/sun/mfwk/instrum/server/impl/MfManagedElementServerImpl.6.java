package com.sun.mfwk.instrum.server.impl;

import com.sun.cmm.CMM_Object;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.me.CMM_CapabilitiesInstrum;
import com.sun.mfwk.instrum.me.CMM_ObjectInstrum;
import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_CapabilitiesInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_ObjectInstrumImpl;
import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.relations.impl.MfRelationInstrumImpl;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfManagedElementServerInstrumentation;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.instrum.server.MfRemoteManagedElementInfo;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Server that creates relations between managed elements, and adds the automatic relations and
 * capabilities elements some element types require.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {
    MBeanServer mbs = null;

    String myGUID = null;

    static RelationServiceInstrumIf relationService = null;

    private static MfInstrumentationMBean cmmJvmMBean = null;

    String productPrefix = null;

    String productCodeName = null;

    private String productName = null;

    private boolean enableRemoteMonitoring = false;

    Logger logger = null;

    // Class objects resolved lazily through class$ and cached here
    static Class class$com$sun$cmm$relations$CMM_ServiceUsesJVM = null;

    static Class class$com$sun$cmm$cim$CIM_StatisticalData = null;

    static Class class$com$sun$cmm$CMM_Capabilities = null;

    static Class class$com$sun$cmm$relations$CMM_ElementCapabilities = null;

    static Class class$com$sun$cmm$CMM_InstalledProduct = null;

    static Class class$com$sun$cmm$relations$CMM_RunningApplication = null;

    static Class class$com$sun$cmm$relations$CMM_OSProcess = null;

    static Class class$com$sun$cmm$relations$j2ee$CMM_J2eeServerUsesJVM = null;

    static Class class$com$sun$cmm$relations$j2ee$CMM_J2eeModuleUsesJVM = null;

    static Class class$com$sun$cmm$cim$CIM_Log = null;

    static Class class$com$sun$cmm$cim$CIM_SettingData = null;

    /**
     * Adds the automatic relations implied by the element type. Each relation is added as soon as
     * it is built, so one that was already added stays in place if a later one fails.
     */
    void addRelationsIfNeeded(CMM_Object me, MfManagedElementType type) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "addRelationsIfNeeded",
                new Object[] { me, type });
        if ((me == null) || (type == null))
            throw new MfManagedElementServerException("Null ME object or instrum Class.");
        if (isApplication(type)) {
            logger.exiting("MfManagedElementServerImpl",
                    "Adding CMM_RunningApplication automatic relation");
            String instanceId = null;
            String productClassName = class$com$sun$cmm$CMM_InstalledProduct == null ? (class$com$sun$cmm$CMM_InstalledProduct = class$("com.sun.cmm.CMM_InstalledProduct"))
                    .getName() : class$com$sun$cmm$CMM_InstalledProduct.getName();
            productClassName = cleanupClassName(productClassName);
            try {
                // The installed product id is computed from this server's own product code name,
                // prefix and product name, with class segment "CMM_InstalledProduct".
                instanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix,
                        productClassName, productName, null);
            } catch (Exception e) {
                throw new MfManagedElementServerException(e.getMessage());
            }
            Relation relation = null;
            try {
                // The first argument is the source, so the installed product, given only by its
                // instance id, is the source and the element is the destination.
                relation = new Relation(instanceId, me, (class$com$sun$cmm$relations$CMM_RunningApplication == null ? (class$com$sun$cmm$relations$CMM_RunningApplication = class$("com.sun.cmm.relations.CMM_RunningApplication"))
                        : class$com$sun$cmm$relations$CMM_RunningApplication), new HashMap(), myGUID);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                        "Cannot create requested relation!: " + e.getMessage());
            }
            try {
                // A relation that breaks the model or already exists is rejected here and reported
                // as a server exception.
                relationService.addRelation(relation);
            } catch (Exception e) {
                e.printStackTrace();
                throw new MfManagedElementServerException(
                        "Model not respected or duplicate relation: " + e.getMessage());
            }
        }

        if (isProcess(type)) {
            logger.exiting("MfManagedElementServerImpl", "Adding CMM_OSProcess automatic relation");
            String instanceId = computeOSInstanceId();
            Relation relation = null;
            try {
                relation = new Relation(instanceId, me, (class$com$sun$cmm$relations$CMM_OSProcess == null ? (class$com$sun$cmm$relations$CMM_OSProcess = class$("com.sun.cmm.relations.CMM_OSProcess"))
                        : class$com$sun$cmm$relations$CMM_OSProcess), new HashMap(), myGUID);
            } catch (Exception e) {
                throw new MfManagedElementServerException(
                        "Cannot create requested relation!: " + e.getMessage());
            }
            try {
                relationService.addRelation(relation);
            } catch (Exception e) {
                e.printStackTrace();
                throw new MfManagedElementServerException(
                        "Model not respected or duplicate relation: " + e.getMessage());
            }
        }

        // The JVM relations target the single static cmmJvmMBean and are only added when remote
        // monitoring is off. A type can match several of these checks and then gets each matching
        // relation.
        if (!enableRemoteMonitoring) {
            if (isJ2eeServer(type)) {
                logger.exiting("MfManagedElementServerImpl",
                        "Adding J2eeServerUsesJVM automatic relation");
                Relation relation = null;
                try {
                    relation = new Relation(me, cmmJvmMBean, (class$com$sun$cmm$relations$j2ee$CMM_J2eeServerUsesJVM == null ? (class$com$sun$cmm$relations$j2ee$CMM_J2eeServerUsesJVM = class$("com.sun.cmm.relations.j2ee.CMM_J2eeServerUsesJVM"))
                            : class$com$sun$cmm$relations$j2ee$CMM_J2eeServerUsesJVM), new HashMap(), myGUID);
                } catch (Exception e) {
                    throw new MfManagedElementServerException(
                            "Cannot create requested relation!: " + e.getMessage());
                }
                try {
                    relationService.addRelation(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MfManagedElementServerException(
                            "Model not respected or duplicate relation: " + e.getMessage());
                }
            }
            if (isJ2eeModule(type)) {
                logger.exiting("MfManagedElementServerImpl",
                        "Adding J2eeModuleUsesJVM automatic relation");
                Relation relation = null;
                try {
                    relation = new Relation(me, cmmJvmMBean, (class$com$sun$cmm$relations$j2ee$CMM_J2eeModuleUsesJVM == null ? (class$com$sun$cmm$relations$j2ee$CMM_J2eeModuleUsesJVM = class$("com.sun.cmm.relations.j2ee.CMM_J2eeModuleUsesJVM"))
                            : class$com$sun$cmm$relations$j2ee$CMM_J2eeModuleUsesJVM), new HashMap(), myGUID);
                } catch (Exception e) {
                    throw new MfManagedElementServerException(
                            "Cannot create requested relation!: " + e.getMessage());
                }
                try {
                    relationService.addRelation(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MfManagedElementServerException(
                            "Model not respected or duplicate relation: " + e.getMessage());
                }
            }
            if (isService(type)) {
                logger.exiting("MfManagedElementServerImpl", "Adding CMM_ServiceUsesJVM automatic relation");
                Relation relation = null;
                try {
                    relation = new Relation(me, cmmJvmMBean, (class$com$sun$cmm$relations$CMM_ServiceUsesJVM == null ? (class$com$sun$cmm$relations$CMM_ServiceUsesJVM = class$("com.sun.cmm.relations.CMM_ServiceUsesJVM"))
                            : class$com$sun$cmm$relations$CMM_ServiceUsesJVM), new HashMap(), myGUID);
                } catch (Exception e) {
                    throw new MfManagedElementServerException(
                            "Cannot create requested relation!: " + e.getMessage());
                }
                try {
                    relationService.addRelation(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new MfManagedElementServerException(
                            "Model not respected or duplicate relation: " + e.getMessage());
                }
            }
        }

        logger.exiting("MfManagedElementServerImpl", "addRelationsIfNeeded");
    }

    /**
     * Log, statistical and setting elements get the same caption and description, "<simple class
     * name> for <name>". For example, com.sun.cmm.cim.CIM_Log with name "server1" gives "CIM_Log
     * for server1".
     */
    private static void setCaptionDescriptionIfNeeded(CIM_ManagedElementInstrum ms, String name, Class mclass)
            throws MfManagedElementServerException {
        if ((ms == null) || (name == null) || (mclass == null))
            throw new MfManagedElementServerException("Null parameter(s).");
        if (needsCaptionDescription(mclass)) {
            String className = mclass.getName();
            className = cleanupClassName(className);
            String captionDescription = className + " for " + name;
            try {
                ms.setCaption(captionDescription);
                ms.setDescription(captionDescription);
            } catch (Exception e) {
                throw new MfManagedElementServerException(e.getMessage());
            }
        }
    }

    /**
     * True when the class is a CIM_Log, CIM_StatisticalData or CIM_SettingData, or a subtype of
     * one. Each class is only resolved when the check before it fails.
     */
    private static boolean needsCaptionDescription(Class meClass) throws MfManagedElementServerException {
        if (meClass == null)
            throw new MfManagedElementServerException("ME class is null.");
        if (class$com$sun$cmm$cim$CIM_Log == null) {
            class$com$sun$cmm$cim$CIM_Log = class$("com.sun.cmm.cim.CIM_Log");
        }
        boolean needs = class$com$sun$cmm$cim$CIM_Log.isAssignableFrom(meClass);
        if (needs == false) {
            if (class$com$sun$cmm$cim$CIM_StatisticalData == null) {
                class$com$sun$cmm$cim$CIM_StatisticalData = class$("com.sun.cmm.cim.CIM_StatisticalData");
            }
            needs = class$com$sun$cmm$cim$CIM_StatisticalData.isAssignableFrom(meClass);
            if (needs == false) {
                if (class$com$sun$cmm$cim$CIM_SettingData == null) {
                    class$com$sun$cmm$cim$CIM_SettingData = class$("com.sun.cmm.cim.CIM_SettingData");
                }
                needs = class$com$sun$cmm$cim$CIM_SettingData.isAssignableFrom(meClass);
            }
        }
        if (needs) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a CMM_Capabilities element for the given element when its type needs one, exports it
     * as an MBean and links it with CMM_ElementCapabilities. Types that need none return without
     * any change.
     */
    void addCapabilitiesIfNeeded(CMM_Object me, CMM_ObjectInstrum ms, MfManagedElementType type)
            throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "addCapabilitiesIfNeeded", new Object[] { me,
                ms, type });
        if ((me == null) || (ms == null) || (type == null))
            throw new MfManagedElementServerException(
                    "Null ME object or instrum object or instrum Class.");

        if (!needsCapabilities(type)) {
            logger.finest("No need to add automatic capabilities for " + type);
            return;
        } else {
            logger.finest("Adding automatic capabilities for " + type);
        }

        String instName = me.getInstanceID();
        String capaInstanceId = null;
        try {
            // The class segment "CMM_Capabilities" is the same text cleanupClassName gives for
            // com.sun.cmm.CMM_Capabilities.
            String name = MfInstanceIdFactory
                    .computeNameForCapabilities(instName);
            capaInstanceId = MfInstanceIdFactory.computeInstanceId(
                    productCodeName, productPrefix, "CMM_Capabilities", name,
                    null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }

        CMM_CapabilitiesInstrumImpl capaImpl = new CMM_CapabilitiesInstrumImpl(
                ms);
        // This cast relies on CMM_CapabilitiesInstrumImpl also implementing
        // MfManagedElementServerInstrumentation.
        MfManagedElementServerInstrumentation mser = (MfManagedElementServerInstrumentation) capaImpl;
        mser.setMEServer(this);

        // Only a CMM_ObjectInstrumImpl is linked to its new capabilities; any other implementation
        // still gets the capabilities MBean and relation but no back link. The cast below relies
        // on CMM_ObjectInstrumImpl being a CIM_ManagedElementInstrumImpl.
        if (ms instanceof CMM_ObjectInstrumImpl) {
            ((CMM_ObjectInstrumImpl) ms).setCapability((CMM_CapabilitiesInstrum) capaImpl);
            // Re-apply the current values so that they are propagated to the new capabilities
            CIM_ManagedElementInstrumImpl msImpl = (CIM_ManagedElementInstrumImpl) ms;
            // Each setter is retried on its own with its current value, so one failure does not
            // skip the rest; failures are ignored.
            try {
                msImpl.setCaption(msImpl.getCaption());
            } catch (Exception e) {
            }
            try {
                msImpl.setDescription(msImpl.getDescription());
            } catch (Exception e) {
            }
            try {
                msImpl.setElementName(msImpl.getElementName());
            } catch (Exception e) {
            }
        }

        MfInstrumentationMBean capaMB = new MfInstrumentationMBean(
                (class$com$sun$cmm$CMM_Capabilities == null ? (class$com$sun$cmm$CMM_Capabilities = class$("com.sun.cmm.CMM_Capabilities"))
                        : class$com$sun$cmm$CMM_Capabilities), capaImpl, capaInstanceId);
        mser.setExporterMBean(capaMB);

        Relation relation = null;
        try {
            // The relation is built before the MBean is registered, so a construction failure
            // leaves nothing registered in the MBean server.
            relation = new Relation(me, capaMB, (class$com$sun$cmm$relations$CMM_ElementCapabilities == null ? (class$com$sun$cmm$relations$CMM_ElementCapabilities = class$("com.sun.cmm.relations.CMM_ElementCapabilities"))
                    : class$com$sun$cmm$relations$CMM_ElementCapabilities), new HashMap(), myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                    "Cannot create requested relation!: " + e.getMessage());
        }

        ObjectName capaObjectName = null;
        try {
            // The capabilities instance id is used as the ObjectName as is, so it must be valid
            // ObjectName syntax; a malformed id is reported as a registration failure.
            capaObjectName = new ObjectName(capaInstanceId);
            mbs.registerMBean(capaMB, capaObjectName);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                    "Could not register capabilities ME MBean: " + e.getMessage());
        }

        // If the relation cannot be added, the capabilities MBean registered just above is
        // unregistered again, so no MBean is left without its CMM_ElementCapabilities relation. A
        // failure to unregister is ignored, and the original error is the one thrown.
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            try {
                mbs.unregisterMBean(capaObjectName);
            } catch (Exception f) {
            }
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Model not respected or duplicate relation: " + e.getMessage());
        }

        logger.exiting("MfManagedElementServerImpl", "addCapabilitiesIfNeeded");
    }

    /**
     * Returns the text after the last dot, e.g. "com.sun.cmm.CMM_Capabilities" gives
     * "CMM_Capabilities". A name with no dot, or one ending in a dot such as "pkg.", is returned
     * unchanged. A null name throws NullPointerException.
     */
    static String cleanupClassName(String in) {
        int lastDotIdx = in.lastIndexOf('.');
        if ((lastDotIdx == -1) || (lastDotIdx + 1 == in.length())) {
            return in;
        } else {
            return in.substring(lastDotIdx + 1);
        }
    }

    /**
     * Relates two elements of this server through their exporter MBeans. Both elements must report
     * this server as their owner and already have an exporter; otherwise nothing is created. Calls
     * are serialized on this server.
     */
    public synchronized MfRelationInstrum createRelation(CIM_ManagedElementInstrum sms, MfRelationInfo relationInfo,
            CIM_ManagedElementInstrum dms) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createRelation", new Object[] { sms,
                relationInfo, dms });
        // Any state other than those listed is refused with "Server is not started."
        checkIsAllowedNow(new int[] { 2, 3 },
                "Server is not started.");
        if (sms == null)
            throw new MfManagedElementServerException("Source managed element object is null!");
        // The element must implement MfManagedElementServerInstrumentation, or this cast fails.
        if (((MfManagedElementServerInstrumentation) sms).getMEServer()
                .equals(this) == false)
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject smsExporter = ((MfManagedElementServerInstrumentation) sms)
                .getExporterMBean();
        if (smsExporter == null)
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        // The initial parameters are passed to the Relation as they are, with no null check.
        HashMap relationParameters = relationInfo.getInitialParameters();
        if (dms == null)
            throw new MfManagedElementServerException("Destination managed element object is null!");
        if (((MfManagedElementServerInstrumentation) dms).getMEServer()
                .equals(this) == false)
            throw new MfManagedElementServerException(
                    "Destination managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject dmsExporter = ((MfManagedElementServerInstrumentation) dms)
                .getExporterMBean();
        if (dmsExporter == null)
            throw new MfManagedElementServerException(
                    "No matching exporter object for this destination managed element!");
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                    "Could not retrieve a class for this relation type!: " + relationType);
        Relation relation = null;
        try {
            relation = new Relation(smsExporter, dmsExporter, relationClass, relationParameters, myGUID);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Cannot create requested relation!: " + e.getMessage());
        }
        // The instrumentation object and the relation refer to each other before the relation is
        // added; if adding fails, this object is never returned.
        MfRelationInstrumImpl mme2rel = new MfRelationInstrumImpl(sms, dms);
        ((MfMERelationInstrumIf) mme2rel).setMEServer(this);
        ((MfMERelationInstrumIf) mme2rel).setExporter(relation);
        relation.setDelegate((MfMERelationInstrumIf) mme2rel);
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Model not respected or duplicate relation: " + e.getMessage());
        }
        logger.exiting("MfManagedElementServerImpl", "createRelation");
        return mme2rel;
    }

    /**
     * Relates a local element to one in another product, identified only by the instance id
     * computed from the remote product code name, prefix, simple MBean class name and name. Every
     * part of the remote description must be non-null.
     */
    public synchronized MfRelationInstrum createRelationToExternalManagedElement(CIM_ManagedElementInstrum sms,
            MfRelationInfo relationInfo, MfRemoteManagedElementInfo dmeInfo) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createRelationToExternalManagedElement",
                new Object[] { sms, relationInfo, dmeInfo });
        checkIsAllowedNow(new int[] { 2, 3 },
                "Server is not started.");
        if (sms == null)
            throw new MfManagedElementServerException("Source managed element object is null!");
        if (((MfManagedElementServerInstrumentation) sms).getMEServer()
                .equals(this) == false)
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        MfMonitoredInstrumentationObject smsExporter = ((MfManagedElementServerInstrumentation) sms)
                .getExporterMBean();
        if (smsExporter == null)
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        if (relationInfo == null)
            throw new MfManagedElementServerException("Relation information is null!");
        MfRelationType relationType = relationInfo.getType();
        if (relationType == null)
            throw new MfManagedElementServerException("Relation type is null!");
        HashMap relationParameters = relationInfo.getInitialParameters();
        if (dmeInfo == null)
            throw new MfManagedElementServerException(
                    "Destination managed element information is null!");
        MfManagedElementType meType = dmeInfo.getType();
        if (meType == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element type is null!");
        String name = dmeInfo.getName();
        if (name == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element name is null!");
        String rProductCodeName = dmeInfo.getProductCodeName();
        if (rProductCodeName == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element product code name is null!");
        String rProductPrefix = dmeInfo.getProductPrefix();
        if (rProductPrefix == null)
            throw new MfManagedElementServerException(
                    "Destination remote managed element product prefix is null!");
        Class meClass = getMeMbeanClass(meType);
        if (meClass == null)
            throw new MfManagedElementServerException(
                    "Could not retrieve a class for the destination ME type!: " + meType);
        String dmsInstanceId = null;
        try {
            dmsInstanceId = MfInstanceIdFactory.computeInstanceId(rProductCodeName, rProductPrefix,
                    cleanupClassName(meClass.getName()), name, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        Class relationClass = getRelationClass(relationType);
        if (relationClass == null)
            throw new MfManagedElementServerException(
                    "Could not retrieve a class for this relation type!: " + relationType);
        Relation relation = null;
        try {
            relation = new Relation(smsExporter, dmsInstanceId, relationClass, relationParameters, myGUID);
        } catch (Exception e) {
            throw new MfManagedElementServerException(
                    "Cannot create requested relation!: " + e.getMessage());
        }
        // The destination is null because the remote element has no local instrumentation object.
        MfRelationInstrumImpl mme2rel = new MfRelationInstrumImpl(sms, null);
        ((MfMERelationInstrumIf) mme2rel).setMEServer(this);
        ((MfMERelationInstrumIf) mme2rel).setExporter(relation);
        relation.setDelegate((MfMERelationInstrumIf) mme2rel);
        try {
            relationService.addRelation(relation);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MfManagedElementServerException(
                    "Model not respected or duplicate relation: " + e.getMessage());
        }
        logger.exiting("MfManagedElementServerImpl", "createRelationToExternalManagedElement");
        return mme2rel;
    }

}
