package com.sun.mfwk.instrum.server.impl;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.me.impl.CMM_CapabilitiesInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_JVMImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMJSR174SettingImpl;
import com.sun.mfwk.instrum.me.settings.impl.CMM_JVMSettingImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMJSR174StatsImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_JVMStatsImpl;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.relations.RelationType;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Answers type questions about managed element types from static maps: the MBean interface class,
 * the default instrumentation class and the relation class. It also builds one set of JVM elements
 * shared by all instances.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer
{
    /**
     * The JVM element fields are static and filled by createDefaultObjects. Exactly one pair is
     * populated: the plain Stats/Setting pair when onePointFourVm is true, the JSR174 pair
     * otherwise. The other pair stays null.
     */
    private static MfInstrumentationMBean cmmJvmMBean;
    private static CMM_JVMImpl cmmJvm;
    private static String cmmJvmInstanceId;
    private static MfInstrumentationMBean cmmJvmCapaMBean;
    private static CMM_CapabilitiesInstrumImpl cmmJvmCapaInstrum;
    private static String cmmJvmCapaInstanceId;
    private static boolean onePointFourVm;
    private static MfInstrumentationMBean cmmJvmSettingMBean;
    private static CMM_JVMSettingImpl cmmJvmSetting;
    private static String cmmJvmSettingInstanceId;
    private static MfInstrumentationMBean cmmJvmJsr174SettingMBean;
    private static CMM_JVMJSR174SettingImpl cmmJvmJsr174Setting;
    private static String cmmJvmJsr174SettingInstanceId;
    private static MfInstrumentationMBean cmmJvmStatsMBean;
    private static CMM_JVMStatsImpl cmmJvmStats;
    private static String cmmJvmStatsInstanceId;
    private static MfInstrumentationMBean cmmJvmJsr174StatsMBean;
    private static CMM_JVMJSR174StatsImpl cmmJvmJsr174Stats;
    private static String cmmJvmJsr174StatsInstanceId;

    Logger logger = null;

    /**
     * Per-instance overrides of the default instrumentation classes, keyed by element type. This
     * stays null until loadInstrumClasses finds at least one matching property.
     */
    private HashMap overwrittenMeInstrumObjectClasses;

    private static final HashMap meMBeanClasses;
    private static final HashMap meInstrumObjectClasses;
    private static final HashMap relationClasses;

    // Cached class objects, resolved lazily by name
    static Class class$com$sun$cmm$CMM_Service;
    static Class class$com$sun$cmm$statistics$CMM_ServiceAccessBySAPStats;
    static Class class$com$sun$cmm$CMM_JVM;
    static Class class$com$sun$cmm$statistics$CMM_JVMJSR174Stats;
    static Class class$com$sun$cmm$relations$CMM_ServiceAccessBySAP;
    static Class class$com$sun$cmm$CMM_MonitoredObject;
    static Class class$com$sun$cmm$cim$CIM_ApplicationSystem;
    static Class class$com$sun$cmm$cim$CIM_Process;
    static Class class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM;
    static Class class$com$sun$cmm$j2ee$CMM_J2eeServer;
    static Class class$com$sun$cmm$j2ee$CMM_J2eeModule;
    static Class class$com$sun$cmm$cim$CIM_StatisticalData;
    static Class class$com$sun$cmm$CMM_Capabilities;
    static Class class$com$sun$cmm$statistics$CMM_JVMStats;
    static Class class$com$sun$cmm$settings$CMM_JVMSetting;
    static Class class$com$sun$cmm$settings$CMM_JVMJSR174Setting;

    
    // Generic informations server
    Class getMeMbeanClass(MfManagedElementType meId) throws MfManagedElementServerException
    {
        logger.entering("MfManagedElementServerImpl", "getMeMbeanClass", meId);
        
        if (meId == null)
            throw new MfManagedElementServerException("ME object type is null.");
        
        // An unknown type yields null rather than an exception. Callers such as isInheritingFrom
        // turn that null into an error.
        return (Class)meMBeanClasses.get(meId);
    }
    
    /**
     * True when the type's MBean class is CMM_MonitoredObject or a subtype of it.
     */
    private boolean needsCapabilities(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$CMM_MonitoredObject == null)
            class$com$sun$cmm$CMM_MonitoredObject = class$("com.sun.cmm.CMM_MonitoredObject");
        
        return isInheritingFrom(meId, class$com$sun$cmm$CMM_MonitoredObject);
    }

    boolean isApplication(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$cim$CIM_ApplicationSystem == null)
            class$com$sun$cmm$cim$CIM_ApplicationSystem = class$("com.sun.cmm.cim.CIM_ApplicationSystem");
        
        return isInheritingFrom(meId, class$com$sun$cmm$cim$CIM_ApplicationSystem);
    }
    
    boolean isProcess(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$cim$CIM_Process == null)
            class$com$sun$cmm$cim$CIM_Process = class$("com.sun.cmm.cim.CIM_Process");
        
        return isInheritingFrom(meId, class$com$sun$cmm$cim$CIM_Process);
    }
    
    boolean isJVM(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM == null)
            class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM = class$("com.sun.cmm.cim.j2ee.CIM_J2eeJVM");
        
        return isInheritingFrom(meId, class$com$sun$cmm$cim$j2ee$CIM_J2eeJVM);
    }

    private boolean isJ2eeServer(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$j2ee$CMM_J2eeServer == null)
            class$com$sun$cmm$j2ee$CMM_J2eeServer = class$("com.sun.cmm.j2ee.CMM_J2eeServer");
        
        return isInheritingFrom(meId, class$com$sun$cmm$j2ee$CMM_J2eeServer);
    }
    
    private boolean isJ2eeModule(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$j2ee$CMM_J2eeModule == null)
            class$com$sun$cmm$j2ee$CMM_J2eeModule = class$("com.sun.cmm.j2ee.CMM_J2eeModule");
        
        return isInheritingFrom(meId, class$com$sun$cmm$j2ee$CMM_J2eeModule);
    }
    
    /**
     * Tests whether the MBean class registered for meId is refClass or a subtype of it. A type
     * with no registered MBean class is an error here, not a false result, so every isXxx helper
     * built on this throws for unknown types.
     */
    private boolean isInheritingFrom(MfManagedElementType meId, Class refClass) throws MfManagedElementServerException
    {
        logger.entering("MfManagedElementServerImpl", "isInheritingFrom", new Object[] { meId ,refClass });
        
        if ((meId == null) || (refClass == null))
            throw new MfManagedElementServerException("Null parameter(s).");
            
        Class idClass = getMeMbeanClass(meId);

        if (idClass == null)
            throw new MfManagedElementServerException("Could not retrieve a class for the ME type!: " + meId);
        
        // The direction matters: refClass is the supertype, and idClass is the class being tested
        // against it.
        return refClass.isAssignableFrom(idClass);
    }
    
    
    /**
     *  Check if a relation ME is an belongs to relation.
     * 
     * @return true if the input relation is a belongs to.
     */
    boolean isContainment(MfRelationType relationME) throws MfManagedElementServerException
    {
        logger.entering("MfManagedElementServerImpl", "isContainment", relationME);
        
        if (relationME == null)
            throw new MfManagedElementServerException("Relation type is null.");

        Class relationId = getRelationClass(relationME);

        if (relationId == null)
            throw new MfManagedElementServerException("Could not retrieve a class for the ME relation!: " + relationME);

        // The lookup key is the relation class, not the MfRelationType, so two relation types that
        // map to the same class share one RelationType.
        RelationType relationType = (RelationType)RelationType.supportedRelationTypes.get(relationId);

        if (relationType == null)
            throw new MfManagedElementServerException("Could not retrieve a RelationType for the class!: " + relationId);
        
        // A minimum source degree of 0 means the source side is optional, so only a strictly
        // positive minimum counts as containment.
        return (relationType.getSourceRoleInfo().getMinDegree() > 0);
    }
    
    private boolean isService(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$CMM_Service == null)
            class$com$sun$cmm$CMM_Service = class$("com.sun.cmm.CMM_Service");
        
        return isInheritingFrom(meId, class$com$sun$cmm$CMM_Service);
    }
    
    private boolean isStatistic(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$cim$CIM_StatisticalData == null)
            class$com$sun$cmm$cim$CIM_StatisticalData = class$("com.sun.cmm.cim.CIM_StatisticalData");
        
        return isInheritingFrom(meId, class$com$sun$cmm$cim$CIM_StatisticalData);
    }
    
    /**** Managed elements relations species related helper methods ****/
    
    boolean isRelationME(MfManagedElementType meId) throws MfManagedElementServerException
    {
        if (class$com$sun$cmm$statistics$CMM_ServiceAccessBySAPStats == null)
            class$com$sun$cmm$statistics$CMM_ServiceAccessBySAPStats = class$("com.sun.cmm.statistics.CMM_ServiceAccessBySAPStats");

        return isInheritingFrom(meId, class$com$sun$cmm$statistics$CMM_ServiceAccessBySAPStats);
    }

    /**
     * Checks whether the given class is the relation carried by the given relation ME.
     */
    boolean isRelationForRelationME(MfManagedElementType meId, Class refClass) throws MfManagedElementServerException
    {
        // A meId that is not a relation ME throws instead of returning false. An unknown meId also
        // throws, from isInheritingFrom.
        if (!isRelationME(meId))
            throw new MfManagedElementServerException("Expecting a relation ME here!: " + meId);
        
        if (class$com$sun$cmm$relations$CMM_ServiceAccessBySAP == null)
            class$com$sun$cmm$relations$CMM_ServiceAccessBySAP = class$("com.sun.cmm.relations.CMM_ServiceAccessBySAP");
        
        // Classes are compared by name rather than by identity, so a class with the same name
        // loaded through another class loader still matches. refClass must be non-null.
        return refClass.getName().equals(class$com$sun$cmm$relations$CMM_ServiceAccessBySAP.getName());
    }
    
    // Generic informations server
    Class getRelationClass(MfRelationType meId) throws MfManagedElementServerException
    {
        logger.entering("MfManagedElementServerImpl", "getRelationClass", meId);
        
        if (meId == null)
            throw new MfManagedElementServerException("Relation type is null.");
        
        return (Class)relationClasses.get(meId);
    }

    
    // Instrumentation stuff
    private Class getMeInstrumObjectClass(MfManagedElementType meId) throws MfManagedElementServerException
    {
        logger.entering("MfManagedElementServerImpl", "getMeInstrumObjectClass", meId);
        
        if (meId == null)
            throw new MfManagedElementServerException("ME object type is null.");
        
        Class defaultInstrumClass = (Class)meInstrumObjectClasses.get(meId);
        
        if (overwrittenMeInstrumObjectClasses != null)
        {
            Class overwrittenInstrumClass = (Class)overwrittenMeInstrumObjectClasses.get(meId);
            
            if (overwrittenInstrumClass != null)
                return overwrittenInstrumClass;
            else
                return defaultInstrumClass;
        }
        else
            return defaultInstrumClass;
    }
    
    /**
     * Only element types already present in the default map can be overridden. The property key is
     * the type's toString() and the value is a fully qualified class name. Properties naming any
     * other key are ignored.
     */
    private void loadInstrumClasses(Properties properties) throws MfManagedElementServerException
    {   
        logger.entering("MfManagedElementServerImpl", "loadInstrumClasses");
        
        if (properties == null)
            throw new MfManagedElementServerException("Properties are null.");        
        
        // The iteration order of the map is unspecified. If one override fails, the overrides
        // stored before it remain in place, so which of them survive can vary.
        Iterator itMeType = meInstrumObjectClasses.keySet().iterator();
        
        while (itMeType.hasNext())
        {
            MfManagedElementType meType = (MfManagedElementType)itMeType.next();
            
            String instrumClassName = meType.toString();
            String overwritingClassName = properties.getProperty(instrumClassName);
            
            if (overwritingClassName != null)
            {
                Class overwritingClass = null;
                
                try
                {
                    // Only Exception subclasses are caught. Errors raised while loading or
                    // initialising the class propagate unchanged.
                    overwritingClass = Class.forName(overwritingClassName);
                }
                catch (Exception e)
                {
                    throw new MfManagedElementServerException("Class " + 
                                                   overwritingClassName + 
                                                   " not found, attempting to overwrite class " + 
                                                   instrumClassName);
                }

                Class defaultInstrumClass = (Class)meInstrumObjectClasses.get(meType);
                
                // An override must be assignable to the default class, so code that casts
                // instances to the default type keeps working.
                if (!defaultInstrumClass.isAssignableFrom(overwritingClass))
                    throw new MfManagedElementServerException("Class " + 
                                                   overwritingClassName + 
                                                   " should inherit from class " + 
                                                   defaultInstrumClass.getName());
                else
                {
                    // The map is created on first use, which keeps getMeInstrumObjectClass on its
                    // null-map path when nothing is overridden.
                    if (overwrittenMeInstrumObjectClasses == null)
                        overwrittenMeInstrumObjectClasses = new HashMap();
                    
                    overwrittenMeInstrumObjectClasses.put(meType, overwritingClass);
                    
                    if (logger != null)
                        logger.finest("Overwriting instrum class " + 
                                      defaultInstrumClass.getName() + 
                                      " with " + 
                                      overwritingClassName);
                }
            }
        }
    }
    
    /**
     * Builds the shared JVM element, its capabilities and one stats/setting pair. A failure part
     * way through leaves the static fields set up to that point, and the remaining ones keep their
     * previous values.
     */
    private static void createDefaultObjects() throws MfManagedElementServerException
    {
        // This must run first, because both the displayed name and the choice of stats/setting
        // classes depend on it.
        onePointFourVm = determineVMmode();
        
        // CMM_JVM instance
        try
        {
            cmmJvm = new CMM_JVMImpl();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could not instanciate CMM_JVM delegate object: " + e.getMessage());
        }
        
        // The same displayed name is the instance part of every id built below. The ids differ
        // only by the class name passed with it.
        String displayedElementName = getVMPid(onePointFourVm);
        
        // This id must exist before the capabilities id, which is derived from it.
        cmmJvmInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk",
                                         cleanupClassName((class$com$sun$cmm$CMM_JVM == null ? (class$com$sun$cmm$CMM_JVM = class$("com.sun.cmm.CMM_JVM")) : class$com$sun$cmm$CMM_JVM).getName()),
                                         displayedElementName, // for instance
                                         null);
        setElementName(cmmJvm, displayedElementName);
        
        HashSet opstatus = new HashSet();
        // The JVM element starts with a single status, OK.
        opstatus.add(OperationalStatus.OK);
        
        try
        {
            cmmJvm.setOperationalStatus(opstatus);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could not set the OprationalStatus for CMM_JVM object: " + e.getMessage());
        }
        
        // The MBean exposes the delegate under the CMM_JVM interface with the id computed above.
        cmmJvmMBean = new MfInstrumentationMBean(class$com$sun$cmm$CMM_JVM == null ? (class$com$sun$cmm$CMM_JVM = class$("com.sun.cmm.CMM_JVM")) : class$com$sun$cmm$CMM_JVM, 
                                                 cmmJvm, 
                                                 cmmJvmInstanceId);
        
        // CMM_JVM Capabilities instance
        try
        {
            cmmJvmCapaInstrum = new CMM_CapabilitiesInstrumImpl(cmmJvm);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could not instanciate CMM_Capabilities (for CMM_JVM) delegate object: " + e.getMessage());
        }
        
        // The capabilities object is attached to the JVM before its own attributes are filled, and
        // it was constructed from the same JVM object.
        cmmJvm.setCapability(cmmJvmCapaInstrum);
        
        // CMM_JVM Capabilities attributes
        try
        {
            cmmJvmCapaInstrum.setCaption("Gives static information about the VM.");
            cmmJvmCapaInstrum.setDescription("Gives static information about the VM.");
            cmmJvmCapaInstrum.setElementName(displayedElementName);    
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new MfManagedElementServerException("Could update attributes for CMM_Capabilities (for CMM_JVM) delegate object: " + e.getMessage());
        }
        
        // The capabilities id is not built from the displayed name. It is computed from the JVM
        // instance id, tying the two elements together.
        cmmJvmCapaInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk",
                                             cleanupClassName((class$com$sun$cmm$CMM_Capabilities == null ? (class$com$sun$cmm$CMM_Capabilities = class$("com.sun.cmm.CMM_Capabilities")) : class$com$sun$cmm$CMM_Capabilities).getName()),
                                             MfInstanceIdFactory.computeNameForCapabilities(cmmJvmInstanceId),
                                             null);
         
        cmmJvmCapaMBean = new MfInstrumentationMBean(class$com$sun$cmm$CMM_Capabilities == null ? (class$com$sun$cmm$CMM_Capabilities = class$("com.sun.cmm.CMM_Capabilities")) : class$com$sun$cmm$CMM_Capabilities, 
                                                     cmmJvmCapaInstrum, 
                                                     cmmJvmCapaInstanceId);                          
        
        // This chooses which stats/setting pair to create. When the flag is true, the plain
        // CMM_JVMStats and CMM_JVMSetting pair is created. When it is false, the JSR174 variants
        // are created instead.
        if (onePointFourVm)
        {
            // CMM_JVM Stats instance
            try
            {
                cmmJvmStats = new CMM_JVMStatsImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMStats delegate object: " + e.getMessage());
            }
            
            // The id uses the interface class name, cleaned up, as the type part and the displayed
            // name as the instance part.
            cmmJvmStatsInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                  cleanupClassName((class$com$sun$cmm$statistics$CMM_JVMStats == null ? (class$com$sun$cmm$statistics$CMM_JVMStats = class$("com.sun.cmm.statistics.CMM_JVMStats")) : class$com$sun$cmm$statistics$CMM_JVMStats).getName()), 
                                                  displayedElementName, // for instance
                                                  null);
            setElementName(cmmJvmStats, displayedElementName);
            
            cmmJvmStatsMBean = new MfInstrumentationMBean(class$com$sun$cmm$statistics$CMM_JVMStats == null ? (class$com$sun$cmm$statistics$CMM_JVMStats = class$("com.sun.cmm.statistics.CMM_JVMStats")) : class$com$sun$cmm$statistics$CMM_JVMStats, 
                                                          cmmJvmStats, 
                                                          cmmJvmStatsInstanceId); 
            
            
            // CMM_JVM Setting instance
            try
            {
                cmmJvmSetting = new CMM_JVMSettingImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMSetting delegate object: " + e.getMessage());
            }
            
            cmmJvmSettingInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                    cleanupClassName((class$com$sun$cmm$settings$CMM_JVMSetting == null ? (class$com$sun$cmm$settings$CMM_JVMSetting = class$("com.sun.cmm.settings.CMM_JVMSetting")) : class$com$sun$cmm$settings$CMM_JVMSetting).getName()), 
                                                    displayedElementName, // for instance
                                                    null);
            setElementName(cmmJvmSetting, displayedElementName);
            
            cmmJvmSettingMBean = new MfInstrumentationMBean(class$com$sun$cmm$settings$CMM_JVMSetting == null ? (class$com$sun$cmm$settings$CMM_JVMSetting = class$("com.sun.cmm.settings.CMM_JVMSetting")) : class$com$sun$cmm$settings$CMM_JVMSetting, 
                                                            cmmJvmSetting, 
                                                            cmmJvmSettingInstanceId); 
        }
        else
        {
            // CMM_JVMJSR174Stats instance
            try
            {
                cmmJvmJsr174Stats = new CMM_JVMJSR174StatsImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMJSR174Stats delegate object: " + e.getMessage());
            }
            
            // The same pattern applies as in the other branch, but with the JSR174 interface
            // classes, so both branches yield ids that share the displayed name.
            cmmJvmJsr174StatsInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                        cleanupClassName((class$com$sun$cmm$statistics$CMM_JVMJSR174Stats == null ? (class$com$sun$cmm$statistics$CMM_JVMJSR174Stats = class$("com.sun.cmm.statistics.CMM_JVMJSR174Stats")) : class$com$sun$cmm$statistics$CMM_JVMJSR174Stats).getName()), 
                                                        displayedElementName, // for instance
                                                        null);
            setElementName(cmmJvmJsr174Stats, displayedElementName);
            
            cmmJvmJsr174StatsMBean = new MfInstrumentationMBean(class$com$sun$cmm$statistics$CMM_JVMJSR174Stats == null ? (class$com$sun$cmm$statistics$CMM_JVMJSR174Stats = class$("com.sun.cmm.statistics.CMM_JVMJSR174Stats")) : class$com$sun$cmm$statistics$CMM_JVMJSR174Stats, 
                                                              cmmJvmJsr174Stats, 
                                                              cmmJvmJsr174StatsInstanceId);
            
            // CMM_JVMJSR174Setting instance
            try
            {
                cmmJvmJsr174Setting = new CMM_JVMJSR174SettingImpl();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new MfManagedElementServerException("Could not instanciate CMM_JVMJSR174Setting delegate object: " + e.getMessage());
            }
                        
            cmmJvmJsr174SettingInstanceId = MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                 cleanupClassName((class$com$sun$cmm$settings$CMM_JVMJSR174Setting == null ? (class$com$sun$cmm$settings$CMM_JVMJSR174Setting = class$("com.sun.cmm.settings.CMM_JVMJSR174Setting")) : class$com$sun$cmm$settings$CMM_JVMJSR174Setting).getName()),
                                                 displayedElementName, // for instance
                                                 null);
            setElementName(cmmJvmJsr174Setting, displayedElementName);
            
            cmmJvmJsr174SettingMBean = new MfInstrumentationMBean(class$com$sun$cmm$settings$CMM_JVMJSR174Setting == null ? (class$com$sun$cmm$settings$CMM_JVMJSR174Setting = class$("com.sun.cmm.settings.CMM_JVMJSR174Setting")) : class$com$sun$cmm$settings$CMM_JVMJSR174Setting, 
                                                                  cmmJvmJsr174Setting, 
                                                                  cmmJvmJsr174SettingInstanceId);                            
        }                       
    }
}
