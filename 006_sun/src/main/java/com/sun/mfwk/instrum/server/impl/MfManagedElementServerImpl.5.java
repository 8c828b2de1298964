package com.sun.mfwk.instrum.server.impl;

import com.sun.cmm.CMM_Object;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CMM_ObjectInstrumImpl;
import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfManagedElementServerInstrumentation;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.relations.InvalidRelationIdException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import com.sun.mfwk.util.log.MfLogService;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Implementation of the managed element server.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer 
{

    /**
     * The MBean server the managed element MBeans are registered in.
     */
    MBeanServer mbs = null;

    // number of local monitoring users of the default relations:
    // the first one registers them, the last one removes them
    private static Integer localMonCount;

    /**
     * The Relation Service.
     */
    static RelationServiceInstrumIf relationService;

    /**
     * The CMM JVM MBean.
     */
    private static MfInstrumentationMBean cmmJvmMBean;

   /**
     * The OSJVM Relation.
     */
    private static Relation cmmJvmOsJvmRel;

   /**
     * The Element Capabilities Relation.
     */
    private static Relation cmmJvmEltCapaRel;

    /**
     * The Element Statistical Data Relation.
     */
    private static Relation cmmJvmEltStatRel;

   /**
     * The Scoped Setting Relation.
     */
    private static Relation cmmJvmEltSettingRel;
    
    /**
     * The CMM JVM capabilities MBean.
     */
    private  static MfInstrumentationMBean cmmJvmCapaMBean;

    /**
     * Chooses between the CMM and the JSR174 statistics and setting MBeans when the default
     * relations are registered.
     */
    private static boolean onePointFourVm;
       
    /**
     * The CMM JVM setting MBean.
     */
    private static MfInstrumentationMBean cmmJvmSettingMBean;

    /**
     * The JSR174 JVM setting MBean.
     */
    private static MfInstrumentationMBean cmmJvmJsr174SettingMBean;

    /**
     * The CMM JVM statistics MBean.
     */
    private static MfInstrumentationMBean cmmJvmStatsMBean;

    /**
     * The JSR174 JVM statistics MBean.
     */
    private static MfInstrumentationMBean cmmJvmJsr174StatsMBean;

    /**
     * The prefix of the Product. 
     */
    String productPrefix = null;

    /**
     * The code name of the Product.
     */
    String productCodeName = null;

    /**
     * Should we enable remote monitoring.
     */
    private boolean enableRemoteMonitoring = false;

    /**
     * Should we enable Management Element instrumentation by default.
     */
    boolean enableMEByDefault = true;

    /**
     * The logger.
     */
    Logger logger = null;

    /* State machine: states 0 to 4, internal events 10 to 13 */
    private int curState = 0 ;

    // class objects, resolved lazily through class$()
    static Class class$com$sun$cmm$relations$CMM_ScopedSetting;
    static Class class$com$sun$cmm$relations$CMM_ElementStatisticalData;
    static Class class$com$sun$cmm$relations$CMM_OSJVM;
    static Class class$com$sun$cmm$relations$CMM_ElementCapabilities;
    static Class class$com$sun$cmm$CMM_SolarisOperatingSystem;
    static Class class$com$sun$cmm$CMM_LinuxOperatingSystem;
    static Class class$com$sun$cmm$CMM_WindowsOperatingSystem;
    static Class class$com$sun$cmm$CMM_HPUXOperatingSystem;

    /**
     * Retrieves an identifier of the running VM.
     * On a 1.4 VM, a fake value made of 'TBD_' followed by the
     * current system time is returned; otherwise the name of the
     * RuntimeMXBean is returned.
     */
    private static String getVMPid(boolean isOnePointFourVm) throws MfManagedElementServerException {
        if (isOnePointFourVm) {
            // here, we need to construct a fake pid
            long l = System.currentTimeMillis();
            // Two calls in the same millisecond return the same value, for example "TBD_" followed
            // by the millisecond count.
            return "TBD_"+(new Long(l)).toString();
        }
        // java.lang.management is reached by reflection, so this class still loads on a 1.4 VM
        // where that package does not exist.
        try {
            // java.lang.management is looked up by reflection
            Object runtimeBean = Class.forName("java.lang.management.ManagementFactory")
                    .getMethod("getRuntimeMXBean", (Class[]) null).invoke(null, (Object[]) null);
            return (String) Class.forName("java.lang.management.RuntimeMXBean")
                    .getMethod("getName", (Class[]) null).invoke(runtimeBean, (Object[]) null);
        } catch (Exception e) {
            // Any reflective failure, including a missing class or method, is wrapped with its
            // cause.
            throw new MfManagedElementServerException(e);
        }
    } 

    /**
     * Install the default relations if, and only if, we are currently in
     * local monitoring context.
     * The default relations are, from the JVM MBean:
     * - the OSJVM relation, from the local operating system
     * - the ElementCapabilities relation, to the JVM capabilities MBean
     * - the ElementStatisticalData relation, to the JVM statistics MBean
     * - the ScopedSetting relation, to the JVM setting MBean
     * They are only registered by the first caller.
     */
    private void createDefaultRelationsIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createDefaultRelationsIfNeeded");
        if (!enableRemoteMonitoring) {
            // Every caller takes this lock, including remote-monitoring instances that skip the
            // block. A count of zero means no default relations exist yet; the four below are
            // registered only then, as one group.
            synchronized(localMonCount) {
                if (localMonCount.intValue() == 0) {
                    // OSJVM relation
                    cmmJvmOsJvmRel = registerDefaultRelation(computeOSInstanceId(), cmmJvmMBean,  
                        (class$com$sun$cmm$relations$CMM_OSJVM==null)?(class$com$sun$cmm$relations$CMM_OSJVM=class$("com.sun.cmm.relations.CMM_OSJVM")):class$com$sun$cmm$relations$CMM_OSJVM,
                        new HashMap()); 
                    // ElementCapabilities
                    cmmJvmEltCapaRel =  registerDefaultRelation(cmmJvmMBean, cmmJvmCapaMBean,
                        (class$com$sun$cmm$relations$CMM_ElementCapabilities==null)?(class$com$sun$cmm$relations$CMM_ElementCapabilities=class$("com.sun.cmm.relations.CMM_ElementCapabilities")):class$com$sun$cmm$relations$CMM_ElementCapabilities,
                        new HashMap());
                    // statistics and setting MBeans depend on the VM version
                    MfInstrumentationMBean cmmJvmSettingMBean = null;
                    MfInstrumentationMBean cmmJvmStatsMBean = null;
                    // These locals shadow the static fields of the same names, so the
                    // class-qualified names are needed to read the statics. A 1.4 VM uses the CMM
                    // statistics and setting MBeans; any later VM uses the JSR174 ones.
                    if (onePointFourVm) {
                        cmmJvmStatsMBean = MfManagedElementServerImpl.cmmJvmStatsMBean;
                        cmmJvmSettingMBean = MfManagedElementServerImpl.cmmJvmSettingMBean;
                    }
                    else {
                        cmmJvmStatsMBean = cmmJvmJsr174StatsMBean;
                        cmmJvmSettingMBean = cmmJvmJsr174SettingMBean;
                    }
                    cmmJvmEltStatRel = registerDefaultRelation(cmmJvmMBean, cmmJvmStatsMBean,
                            (class$com$sun$cmm$relations$CMM_ElementStatisticalData==null)?(class$com$sun$cmm$relations$CMM_ElementStatisticalData=class$("com.sun.cmm.relations.CMM_ElementStatisticalData")):class$com$sun$cmm$relations$CMM_ElementStatisticalData,
                            new HashMap());
                    cmmJvmEltSettingRel = registerDefaultRelation(cmmJvmMBean, cmmJvmSettingMBean,
                            (class$com$sun$cmm$relations$CMM_ScopedSetting==null)?(class$com$sun$cmm$relations$CMM_ScopedSetting=class$("com.sun.cmm.relations.CMM_ScopedSetting")):class$com$sun$cmm$relations$CMM_ScopedSetting,
                            new HashMap());                            
                } 
                // The count goes up on every local call, including the one that registered. For
                // example, the first user moves it from 0 to 1 after registering, and a second
                // user skips registration and moves it to 2.
                localMonCount = new Integer(localMonCount.intValue()+1);
            }
        } 
        logger.exiting("MfManagedElementServerImpl", "createDefaultRelationsIfNeeded");
    }

    /**
     * Uninstall the default relations if needed and if we are currently
     * in local monitoring context.
     *<BR>
     * @see #createDefaultRelationsIfNeeded()
     */
    private void deleteDefaultRelationsIfNeeded() throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "deleteDefaultRelationsIfNeeded");
        if (!enableRemoteMonitoring) {
            synchronized(localMonCount) {
                // The count is decremented before the test, so only the call that brings it back
                // to 0 removes the relations. Calls must pair one for one with
                // createDefaultRelationsIfNeeded, or the count will not return to 0 when the last
                // user leaves.
                localMonCount = new Integer(localMonCount.intValue()-1);
                if (localMonCount.intValue() == 0) {
                    // last user
                    try {
                        // ElementStatisticalData
                        relationService.removeRelation(cmmJvmEltStatRel);
                        // ScopedSetting
                        relationService.removeRelation(cmmJvmEltSettingRel);
                        // ElementCapabilities
                        relationService.removeRelation(cmmJvmEltCapaRel);
                        // OSJVM relation
                        relationService.removeRelation(cmmJvmOsJvmRel);
                    } catch (InvalidRelationIdException e) {
                        // Only InvalidRelationIdException is wrapped here. Other exceptions from
                        // removeRelation propagate unchanged.
                        throw new MfManagedElementServerException("Cannot unregister a default relation.", e);
                    }
                }
            }
        }
        logger.exiting("MfManagedElementServerImpl", "deleteDefaultRelationsIfNeeded");
    }

    /*
     * Computes the instance id of the local operating system, based on
     * its CMM class and on its name.
     * It caters for Solaris, Linux, Windows and HP-UX.
     */
    private static String computeOSInstanceId() throws MfManagedElementServerException {
        String osKey = null;
        String osName = System.getProperty("os.name");
        // "SunOS", "Linux" and "HP-UX" must match exactly. Any os.name containing "Windows" is
        // accepted, such as "Windows XP". Any other name throws.
        if (osName.equals("SunOS")) {
            osKey = (class$com$sun$cmm$CMM_SolarisOperatingSystem==null)?(class$com$sun$cmm$CMM_SolarisOperatingSystem=class$("com.sun.cmm.CMM_SolarisOperatingSystem")).getName():class$com$sun$cmm$CMM_SolarisOperatingSystem.getName();
        } else if (osName.equals("Linux")) {
            osKey = (class$com$sun$cmm$CMM_LinuxOperatingSystem==null)?(class$com$sun$cmm$CMM_LinuxOperatingSystem=class$("com.sun.cmm.CMM_LinuxOperatingSystem")).getName():class$com$sun$cmm$CMM_LinuxOperatingSystem.getName();
        } else if (osName.indexOf("Windows",0) != -1) {
            osKey = (class$com$sun$cmm$CMM_WindowsOperatingSystem==null)?(class$com$sun$cmm$CMM_WindowsOperatingSystem=class$("com.sun.cmm.CMM_WindowsOperatingSystem")).getName():class$com$sun$cmm$CMM_WindowsOperatingSystem.getName();
        } else if (osName.equals("HP-UX")) {
            osKey = (class$com$sun$cmm$CMM_HPUXOperatingSystem==null)?(class$com$sun$cmm$CMM_HPUXOperatingSystem=class$("com.sun.cmm.CMM_HPUXOperatingSystem")).getName():class$com$sun$cmm$CMM_HPUXOperatingSystem.getName();
        } else {
            throw new MfManagedElementServerException("Unsupported OS name: "+osName+". Cannot compute OS object class."); 
        }
        // compute the OperatingSystem id based on the host name of this system
        return MfInstanceIdFactory.computeInstanceId("com.sun.cmm.mfwk", 
                                                     MfManagedElementServerImpl.cleanupClassName(osKey),
                                           getOSName(), null);
    }

    /**
     * Compute the name of the operating system.
     * Its name is os.name@<host-name>.
     */
    private static String getOSName() throws MfManagedElementServerException {
        try {
            // For example, "Linux@host1". Only the text of a host lookup failure is kept, not its
            // cause.
            return System.getProperty("os.name")+"@"+InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            throw new MfManagedElementServerException("Unable to retrieve OSName "+e);
        }
    }
    
    /*
     *Helper to register a default relation
     */
    private static Relation registerDefaultRelation(Object src, CMM_Object dest, Class reltype, HashMap props) throws MfManagedElementServerException {
        if ((src==null) ||
            (dest==null) ||
            (reltype==null) ||
            (props==null)) {
            // All four arguments are required, including an empty props map.
            throw new MfManagedElementServerException("registerDefaultRelation(): null parameter(s).");
        }
        if (!((src instanceof String)||(src instanceof MfInstrumentationMBean))) {
            throw new MfManagedElementServerException("registerDefaultRelation(): unexpected class for source object.");
        }
        Relation arel = null;
        try {
            // MfInstrumentationMBean is a CMM_Object, since it is passed as dest. This branch
            // therefore takes every MBean source, and the else branch takes only the String case
            // allowed above.
            if (src instanceof CMM_Object) {
                arel = new Relation((CMM_Object)src, dest, reltype, props, "PERMANENT_RELATION");	
            } else {
                // Source is a String
                arel = new Relation((String)src, dest, reltype, props, "PERMANENT_RELATION");	
            }
        } catch (Exception e) {
            // The stack trace goes to standard error. Only the message is carried in the thrown
            // exception, not the cause.
            e.printStackTrace();
            throw new MfManagedElementServerException("Cannot create requested relation!: "+e.getMessage());
        }
        try {
            relationService.addRelation(arel);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure from addRelation is reported as a model violation or a duplicate.
            // Registering the same default relation twice therefore fails here.
            throw new MfManagedElementServerException("Model not respected or duplicate relation: "+e.getMessage());
        }
        return arel;
    }

    /**
     * Public constructor for the managed element server service.
     */
    public MfManagedElementServerImpl() { 
        // Every method logs through this logger, so it must be set before any other call.
        logger = MfLogService.getLogger("server");
    }

    /**
     * Tells whether the running VM is a 1.4 VM, based on the
     * java.specification.version System property.
     */
    private static boolean determineVMmode() {
        String specVersSysProp = System.getProperty("java.specification.version");
        String majorVersion1;
        int majorVersion =0;
        if (specVersSysProp == null) {
            throw new IllegalStateException("java.specification.version System property does not exist.");
        }
        // "1.N" up to Java 8, plain "N" afterwards
        majorVersion1 = specVersSysProp.startsWith("1.") ? specVersSysProp.substring(2,3) : specVersSysProp;
        majorVersion = (new Integer(majorVersion1)).intValue();
        // Versions 1.0 to 1.3 give 0 to 3 and fall through to the exception below.
        if (majorVersion == 4) {
            return true;
        } else if (majorVersion >= 5) {
               return false;
        } else {
            throw new IllegalStateException("Unexpected java.specification.version System property value: "+specVersSysProp);
        }
    }

    /**
     * Transitions are 0 -10-> 1, 1 -11-> 2, 2 -12-> 3, 2 -13-> 4, 3 -13-> 4 and 4 -11-> 2. Any
     * other event in a known state throws, and curState stays unchanged. State 4 can only return
     * to 2, never to 0 or 1.
     */
    private void computeNewState(int evt) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "computeNewState", new Integer(evt));
        logger.finest("Current state before computation is: "+curState);
        switch(curState) {
            case 0:
                switch(evt) {
                case 10:
                    curState=1;
                    break;
                case 11:
                case 12:
                case 13:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case 1:
                switch(evt) {
                case 11:
                    curState=2;
                    break;
                case 10:
                case 12:
                case 13:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case 2:
                switch(evt) {
                case 12:
                    curState=3;
                    break;
                case 13:
                    curState=4;
                    break;
                case 10:
                case 11:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case 3:
                switch(evt) {
                case 13:
                    curState=4;
                    break;
                case 10:
                case 11:
                case 12:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;
            case 4:
                switch(evt) {
                case 11:
                    curState=2;
                    break;
                case 10:
                case 12:
                case 13:
                    throw new MfManagedElementServerException("Event "+evt+" not allowed in state "+curState);
                default:
                    throw new MfManagedElementServerException("Unknown internal event: "+evt);
                }
                break;                                        
            default:
                // Reached only if curState has been set outside the values 0 to 4.
                throw new MfManagedElementServerException("Unknown internal state: "+curState);
        }
        logger.exiting("MfManagedElementServerImpl", "computeNewState", new Integer(curState));
    }

    /**
     * Checks if the current state is one of the allowed states,
     * throws an exception with the given message otherwise.
     *
     */
     void checkIsAllowedNow(int[] allowedStates, String exceptionMsg) throws MfManagedElementServerException {
        // A null or empty list always throws, whatever the current state.
        if ((allowedStates==null) || (allowedStates.length==0)) {
            throw new MfManagedElementServerException("Wished states are null.");
        }
        boolean found = false;
        for (int i=0;i<allowedStates.length;i++) {
            if (allowedStates[i]==curState) {
                found=true;
                break;
            }
        }
        if (!found) {
            throw new MfManagedElementServerException(exceptionMsg);
        }
     }

    /**
     * Creates a managed element based on the information passed by the creator.
     *ME creation is only allowed when the server is in state 2 or 3.
     *Otherwise, it throws a MfManagedElementServerException.
     *
     *@param info The information to be used by the creation.
     *@return the newly created managed element.
     *@throws MfManagedElementServerException if a problem occurs while creating the element.
     */
    public synchronized CIM_ManagedElementInstrum createManagedElement(MfManagedElementInfo info) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl", "createManagedElement", info);
        // The state check comes before the argument checks, so a null info in state 0, 1 or 4
        // reports "Server is not started."
        checkIsAllowedNow(new int[]{2,3}, "Server is not started.");
        if (info==null) {
            throw new MfManagedElementServerException("Managed element information is null!");
        }
        MfManagedElementType type = info.getType();
        if (type==null) {
             throw new MfManagedElementServerException("Managed element type is null!");
        }
        String name = info.getName();
        if (name==null) {
            throw new MfManagedElementServerException("Managed element name is null!");
        }
         
        Class elementMeType = null;
        // Only application, process and JVM types get here. Any other type is rejected before an
        // instance id is computed.
        if (isApplication(type) || isProcess(type) || isJVM(type)) {
            //ManagedElement derivation object
            elementMeType = getMeMbeanClass(type);
        }
        else {
            throw new MfManagedElementServerException("Unsupported managed element type: "+type+". This method only supports application or process managed elements.");
        }
        if (elementMeType==null) {
           throw new MfManagedElementServerException("Could not retrieve a class for the destination ME type!: "+type);
        }
        String elementInstanceId =null;
        try {
            // The instance id combines the product code name, the prefix, the cleaned class name
            // and the element name. A failure keeps only its message.
            String className = MfManagedElementServerImpl.cleanupClassName(elementMeType.getName());
            elementInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName,
                                                                     productPrefix,
                                                                     className,
                                                                     name, null);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage());
        }
        
        {
            // the instrumentation object is exported through an MfInstrumentationMBean
            // registered under elementInstanceId
            Class elementMeObject = getMeInstrumObjectClass(type);
            if (elementMeObject==null) {
                throw new MfManagedElementServerException("Could not retrieve an instrum class for this ME type!: "+type);
            }
            CIM_ManagedElementInstrum objInst = null;
            try {
                // The instrumentation class needs an accessible no-argument constructor. It must
                // also implement MfManagedElementServerInstrumentation, or the cast below throws
                // an unchecked ClassCastException that is not wrapped.
                objInst = (CIM_ManagedElementInstrum)elementMeObject.newInstance();
            } catch (Exception e) {
                 throw new MfManagedElementServerException("Could not create instrum object:"+e.getMessage());
            }
            MfManagedElementServerInstrumentation anInstr = (MfManagedElementServerInstrumentation)objInst;
            // The server and the exporter MBean are set before registration, so the MBean is never
            // visible to the MBean server without them.
            anInstr.setMEServer(this);
            MfInstrumentationMBean dynamicMbean = new MfInstrumentationMBean(elementMeType, objInst, elementInstanceId);
            anInstr.setExporterMBean(dynamicMbean);
            
            try {
            	// The instance id is used directly as the ObjectName, so it must be valid
            	// ObjectName syntax. A malformed name, or a name that is already registered, ends
            	// up in the wrapped exception below.
            	ObjectName beanName = new ObjectName(elementInstanceId);
                mbs.registerMBean(dynamicMbean, beanName);
            } catch (Exception e) {
                throw new MfManagedElementServerException("Could not register ME MBean: "+e.getMessage());
            }
            // need to add all others operations
            try {
                // The MBean is already registered at this point. An exception from here on
                // propagates while the MBean stays registered.
                completeOperationsIfNeeded(dynamicMbean, objInst, name, type,
                        null, null);
            } catch (MfManagedElementServerException e) {
                throw e;
            }
            // set the default monitoring mode
            if (objInst instanceof CMM_ObjectInstrumImpl) {
                        CMM_ObjectInstrumImpl aMEInstrum = (CMM_ObjectInstrumImpl)objInst;
                try {
                    aMEInstrum.setMonitoringEnabled(this.enableMEByDefault);
                } catch (Exception e) {
                     throw new MfManagedElementServerException("Could not set monitoring enabled mode:", e);
                }
            }
            logger.exiting("MfManagedElementServerImpl", "createManagedElement");
            return objInst;
        }
    }

    private static void setElementName(CIM_ManagedElementInstrumImpl objInst, String elementName)
            throws MfManagedElementServerException {
        try {
            objInst.setElementName(elementName);
        } catch (Exception e) {
            throw new MfManagedElementServerException(e.getMessage(), e);
        }
    }

    /**
     * Completes the settings and registrations of a newly created managed element.
     *<BR>
     *This consists in:
     *<BR>
     * - ElementName (followed by the product prefix for an application)
     *<BR>
     * - StartStatisticTime if the ME is a statistic
     *<BR>
     * - Caption/Description if a caption and its class are given
     *<BR>
     * - Relations if needed
     *<BR>
     * - ElementCapabilities if needed
     *<BR>
     *@param dynMbean the MBean exporting the managed element
     *@param objInst the managed element instrumentation
     *@param name its name
     *@param type its type
     *@param caption the product caption
     *@param captionClass the product caption class
     */
    private void completeOperationsIfNeeded(MfInstrumentationMBean dynMbean,
                                            CIM_ManagedElementInstrum objInst,
                                            String name,
                                          MfManagedElementType type,
                                          String caption,
                                          Class captionClass)
                        throws  MfManagedElementServerException {
        // add the ElementName operation
        if (!isApplication(type)) {
            // The instrumentation class must extend CIM_ManagedElementInstrumImpl, or this cast
            // throws.
            setElementName((CIM_ManagedElementInstrumImpl)objInst, name);
        } else {
            // For example, name "db" with prefix "xy" gives "db (xy)". Non-application elements
            // keep the bare name.
            setElementName((CIM_ManagedElementInstrumImpl)objInst, name+" ("+productPrefix+")");
        }

        // if the object is a Statistic derivate, set the StartStatisticTime
        this.setStartStatisticTimeIfNeeded((CIM_ManagedElementInstrumImpl)objInst, type);

        // add caption and description properties if given
        if (objInst != null && caption != null && captionClass != null) {
            setCaptionDescriptionIfNeeded(objInst, caption, captionClass);
        }
        
        // add relations if needed
            addRelationsIfNeeded(dynMbean, type);
           
        // add the capabilities
        addCapabilitiesIfNeeded(dynMbean, objInst, type);
            
    }
    
    /*
    * Set the start statistic time if the type is a sub-type of Statistic, else
    * return
    */
    private void setStartStatisticTimeIfNeeded(CIM_ManagedElementInstrumImpl objInst,
                                            MfManagedElementType type)
                        throws MfManagedElementServerException {
        if (isStatistic(type)) {
            // Sets the statistics start time. Resource needs to be a CMM_Statistical
            try {
                ((CIM_StatisticalDataInstrumImpl)objInst).setStartStatisticTime(new Date());
            } catch (Exception e) {
                throw new MfManagedElementServerException(e.getMessage(), e);
            }
        }        
    }
}
