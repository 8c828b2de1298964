/*
 * Builds the platform's CMM managed objects (computer system, operating system, processors,
 * network ports and their statistics) and links them with relations. A static initializer first
 * loads the native library that backs these objects. createAgentObjects then checks that load and
 * a config switch, picks a per-OS builder from the OS type, and the builder wraps each native
 * object with createNativeMBean. It creates relations only between MBeans that were actually
 * created and ends with addCMMCapabilities. The computer-system and operating-system MBeans are
 * kept in static fields so the static getters can hand them out, and every relation is recorded so
 * removeRelations can later remove them from the relation service.
 */
package com.sun.mfwk;

import com.sun.cmm.CMM_Capabilities;
import com.sun.cmm.CMM_HPUXComputerSystem;
import com.sun.cmm.CMM_HPUXOperatingSystem;
import com.sun.cmm.CMM_LinuxComputerSystem;
import com.sun.cmm.CMM_LinuxEthernetPort;
import com.sun.cmm.CMM_LinuxNetworkPort;
import com.sun.cmm.CMM_LinuxOperatingSystem;
import com.sun.cmm.CMM_LinuxProcessor;
import com.sun.cmm.CMM_SolarisComputerSystem;
import com.sun.cmm.CMM_SolarisEthernetPort;
import com.sun.cmm.CMM_SolarisNetworkPort;
import com.sun.cmm.CMM_SolarisOperatingSystem;
import com.sun.cmm.CMM_SolarisProcessor;
import com.sun.cmm.CMM_WindowsComputerSystem;
import com.sun.cmm.CMM_WindowsOperatingSystem;
import com.sun.cmm.relations.CMM_ComputerSystemNetworkPort;
import com.sun.cmm.relations.CMM_ComputerSystemProcessor;
import com.sun.cmm.relations.CMM_ElementCapabilities;
import com.sun.cmm.relations.CMM_ElementStatisticalData;
import com.sun.cmm.relations.CMM_InstalledOS;
import com.sun.cmm.relations.CMM_RunningOS;
import com.sun.cmm.statistics.CMM_LinuxEthernetPortStats;
import com.sun.cmm.statistics.CMM_LinuxNetworkPortStats;
import com.sun.cmm.statistics.CMM_LinuxOperatingSystemStats;
import com.sun.cmm.statistics.CMM_LinuxProcessorStats;
import com.sun.cmm.statistics.CMM_SolarisEthernetPortStats;
import com.sun.cmm.statistics.CMM_SolarisNetworkPortStats;
import com.sun.cmm.statistics.CMM_SolarisOperatingSystemStats;
import com.sun.cmm.statistics.CMM_SolarisProcessorStats;
import com.sun.cmm.statistics.CMM_WindowsOperatingSystemStats;
import com.sun.mfwk.cmmnative.CMM_NativeCapabilities;
import com.sun.mfwk.cmmnative.hpux.HPUXComputerSystem;
import com.sun.mfwk.cmmnative.hpux.HPUXOperatingSystem;
import com.sun.mfwk.cmmnative.linux.LinuxComputerSystem;
import com.sun.mfwk.cmmnative.linux.LinuxEthernetPort;
import com.sun.mfwk.cmmnative.linux.LinuxEthernetPortStats;
import com.sun.mfwk.cmmnative.linux.LinuxNetworkPort;
import com.sun.mfwk.cmmnative.linux.LinuxNetworkPortStats;
import com.sun.mfwk.cmmnative.linux.LinuxOperatingSystem;
import com.sun.mfwk.cmmnative.linux.LinuxOperatingSystemStats;
import com.sun.mfwk.cmmnative.linux.LinuxProcessor;
import com.sun.mfwk.cmmnative.linux.LinuxProcessorStats;
import com.sun.mfwk.cmmnative.solaris.SolarisComputerSystem;
import com.sun.mfwk.cmmnative.solaris.SolarisEthernetPort;
import com.sun.mfwk.cmmnative.solaris.SolarisEthernetPortStats;
import com.sun.mfwk.cmmnative.solaris.SolarisNetworkPort;
import com.sun.mfwk.cmmnative.solaris.SolarisNetworkPortStats;
import com.sun.mfwk.cmmnative.solaris.SolarisOperatingSystem;
import com.sun.mfwk.cmmnative.solaris.SolarisOperatingSystemStats;
import com.sun.mfwk.cmmnative.solaris.SolarisProcessor;
import com.sun.mfwk.cmmnative.solaris.SolarisProcessorStats;
import com.sun.mfwk.cmmnative.windows.WindowsComputerSystem;
import com.sun.mfwk.cmmnative.windows.WindowsOperatingSystem;
import com.sun.mfwk.cmmnative.windows.WindowsOperatingSystemStats;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.relations.InvalidRelationIdException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceIf;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.util.log.MfLogService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.ObjectName;

public class MfAgentObjectFactory extends MfObjectFactory 
{

    /**
     * Single shared instance handed out by getAgentObjectFactory; it stays null until the first
     * call with a non-empty name.
     */
    private static MfAgentObjectFactory objectFactory = null;
    /**
     * Master switch for createAgentObjects; only the constructor changes it, from the
     * com.sun.mfwk.agent.objects property.
     */
    private boolean isObjectsCreation = true;

    //Will have list of all the created Relations so that 
    //later can be used for cleaning when required
    private Set listRelations = new HashSet();
    //Will have list of all the created objects
    private Set listObjects = new HashSet();
	//native library state, if native library loaded or not
	private static boolean isNativeLoaded = false;
	/**
	 * Computer-system MBean from the most recent per-OS builder; it is static so getComputerSystem
	 * can return it without a factory instance. It stays null if creation failed or never ran.
	 */
	private static CMM_MBean	cs_mbean = null;

	/**
	 * Operating-system MBean, set the same way as cs_mbean and read by getOperatingSystem and by
	 * the InstalledOS, RunningOS and statistics relations.
	 */
	private static CMM_MBean	os_mbean = null;

    private static String sourceClass = MfAgentObjectFactory.class.getName();
    private static Logger logger = MfLogService.getLoggerDebug();
  
    static {
        // Runs once, when the class is initialized. It first loads the library from the configured
        // 32-bit lib directory and falls back to the library search path. isNativeLoaded becomes
        // true only after a load returns, and createAgentObjects and both static getters refuse to
        // work while it is false.
        MfConfig config = MfConfig.getConfig();
        if (config == null) {
            System.out.println("Wrong Configuration");
        }
        try {
            // HP-UX shared libraries use the .sl suffix; every other OS type gets the .so file
            // from the same directory.
            if (MfAgentNode.getOSType().equals("HP-UX")) {
                System.load(config.getDirLib32() + "/libcmm_native.sl");
            } else {
                System.load(config.getDirLib32() + "/libcmm_native.so");
            }
            isNativeLoaded = true;
        } catch (Throwable t) {
            System.out.println("Wrong config, enable to load: '" +
                    config.getDirLib32() + "/libcmm_native.so'\n" +
                    "The java exception is: " + t);
            // System.loadLibrary turns the bare name cmm_native into the platform file name (for
            // example libcmm_native.so) and searches java.library.path for it.
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                System.loadLibrary("cmm_native");
                isNativeLoaded = true;
            } catch (Throwable tt) {
                System.out.println("Unable to load: cmm_native ");
                // Nothing is thrown here, so the class still initializes; the missing library only
                // shows up later as the exception from createAgentObjects or the getters.
                System.out.println("Continue in degraded mode");
            }
        }
    }
	
    /**
     * Reads the object-creation switch once, at construction. Because the factory is a singleton,
     * a later change to the property has no effect on this instance.
     */
    protected  MfAgentObjectFactory(String n)
    {
        super(n);
        MfConfig config = MfConfig.getConfig();
        String sCreation = config.getProperty("com.sun.mfwk.agent.objects", "true").toUpperCase();
		
        // The value is upper-cased and trimmed before the comparison, so " false " and "False"
        // both become "FALSE" and turn creation off. Any other value, such as "no" or "0", leaves
        // it on.
        if( sCreation.trim().equals("FALSE")  == true )
            isObjectsCreation = false;
    }

    /**
     * Returns the shared factory, building it on the first valid call. A null or empty name is
     * rejected on every call, but after the first success the name is ignored, so a second call
     * with "B" still returns the factory named with the first name.
     */
    public static MfAgentObjectFactory getAgentObjectFactory(String objectName)  throws Exception
    {
        if( objectName == null ||  objectName.length() == 0 )
            throw new Exception("Invalid parameters");

        if( objectFactory == null )
                objectFactory = new MfAgentObjectFactory(objectName);
		
        return objectFactory;
    }

    /**
     * Has an empty body, so master-agent callers get no objects from this factory; only
     * createAgentObjects builds the per-OS objects.
     */
    public void createMasterAgentObjects() throws Exception
    {
    }
    
    /**
     * Entry point for building the agent's objects. Its preconditions throw: a missing native
     * library and an unsupported OS type. A disabled config switch returns quietly. Failures
     * inside the per-OS builders are logged and not rethrown, so a normal return does not mean
     * every object was created.
     */
    public void createAgentObjects() throws Exception
    {
        String osType = null;
        logger.entering(sourceClass,"createAgentObjects");

         // This check comes before the config switch, so a missing library throws even when object
         // creation is disabled by configuration.
         if( isNativeLoaded == false ){
             throw new Exception("Native library not loaded: " + 
                                 "Unable to create agent objects");
         }
        
        if (isObjectsCreation == false) {
            logger.info("Creation of agent's objects is disable by configuration");
            return;
        }
	   	
        osType = MfAgentNode.getOSType();
        
        // Windows reports versioned names, so any OS type containing "Windows" is reduced to that
        // word. For example "Windows XP" becomes "Windows" before the supported-OS check and the
        // dispatch below.
        if( osType.indexOf("Windows") != -1 )
                osType = "Windows";

        // The dispatch below covers SunOS, Windows, Linux and HP-UX. A type that passes this check
        // but matches none of them creates nothing and still returns normally.
        if( MfAgentNode.isSupportedOSType(osType) == false ){
                throw new Exception("Operating System not supported");
        }

        // Any exception a builder lets escape is caught here and only logged. Objects and
        // relations made before the failure stay registered and recorded.
        try {
            if( osType.equals("SunOS")){
                createSolarisObjects(); //create solaris objects
            } else if( osType.equals("Windows")){
                logger.severe("entered to create WindowsObjects");
                createWindowsObjects();
            } else if( osType.equals("Linux") ){
                    createLinuxObjects(); // create linux objects
            } else if (osType.equals("HP-UX")) {
                    createHPUXObjects(); // create HPUX objects
            } 
        } catch( Exception e) {
            logger.severe("Cannot Agent Objects "+e.getMessage());                
            logger.throwing("MfAgentObjectFactory", "createAgentObjects", e);
        }

        logger.exiting(sourceClass,"createAgentObjects");
    }

    //Create Windows
    private void createWindowsObjects()throws Exception
    {
        // Builds the Windows computer system, operating system and OS statistics, each in its own
        // try so that one failure does not stop the others. It then links only the pairs that both
        // exist and attaches capabilities. No processor or port objects are created for Windows.
        logger.entering(sourceClass,"createWindowsObjects");
        //get the relations service to create relations
        RelationServiceIf relService  = RelationServiceImpl.getRelationService();
        WindowsComputerSystem cs = null;
        WindowsOperatingSystem oss = null;
        WindowsOperatingSystemStats ossstats = null;
        CMM_MBean mbean = null;
        try {
               logger.finest("Creates WindowsComputerSystem entered");
               // The MBean is built around the native singleton and keyed by its instance ID; that
               // ID is also what addCMMCapabilities later parses as an ObjectName.
               cs = WindowsComputerSystem.getWindowsComputerSystem();
               logger.severe("The value of cs instance is "+cs.getInstanceID());
               cs_mbean = createNativeMBean(CMM_WindowsComputerSystem.class,
                                cs, cs.getInstanceID());
               
               // Only objects placed in listObjects receive a CMM_Capabilities MBean in
               // addCMMCapabilities.
               listObjects.add(cs_mbean);
               
        } catch ( Exception e ) {
            logger.severe("Failed to create WindowsComputerSystem "+e.getMessage());
        }
        try{
               logger.finest("Creates WindowsOperatingSystem");
               oss = WindowsOperatingSystem.getDefault();
               // If this step throws, os_mbean keeps whatever value it already had, which is null
               // unless a builder ran before.
               os_mbean = createNativeMBean(CMM_WindowsOperatingSystem.class, 
                                            oss, oss.getInstanceID());
               listObjects.add(os_mbean);
               
        } catch  ( Exception e ) {
             logger.severe("Failed to create WindowsOperatingSystem "+e.getMessage());
        }

        try {
               logger.finest("Creates WindowsOperatingSystemStats");
               // When getDefault returns null, the null is logged and the getInstanceID call that
               // follows throws; the catch then leaves mbean null, so no statistics relation is
               // made.
               ossstats = WindowsOperatingSystemStats.getDefault();
               if( ossstats == null )
                   logger.severe("oss is null");
               // Statistics MBeans are not added to listObjects, so they get no capabilities of
               // their own.
               mbean = createNativeMBean(CMM_WindowsOperatingSystemStats.class, 
                                            ossstats, ossstats.getInstanceID());
        }catch( Exception e){
            logger.severe("Failed to create WindowsOperatingSystemStats");
        }
        
        // Both relations need both endpoints, so the empty branch skips them when either creation
        // failed.
        if (cs_mbean == null || os_mbean == null) {
            
        } else {
        
               logger.finest("Creates Relation CMM_InstalledOS");
               // The two relations run in opposite directions: InstalledOS goes from computer
               // system to OS, and RunningOS goes from OS back to computer system.
               Relation relation = new Relation(cs_mbean, os_mbean, CMM_InstalledOS.class, null,objectFactoryName);
               relService.addRelation(relation);
               //Add to the list
               listRelations.add(relation);
              
               logger.finest("Creates Relation CMM_RunningdOS");
               relation = new Relation(os_mbean, cs_mbean, CMM_RunningOS.class, null, objectFactoryName);              
               relService.addRelation(relation);
               //Add to the list
               listRelations.add(relation);
        }

	// Links the OS to its statistics only when both MBeans exist; this is independent of whether
	// the computer system was created.
	if ( os_mbean != null && mbean != null) {
            logger.finest("Creates Relation CMM_ElementStatisticalData : WindowsOperatingSystem to WindowsOperatingSystemStats");
            Relation relation = new Relation(os_mbean, mbean, CMM_ElementStatisticalData.class, null,objectFactoryName);
            relService.addRelation(relation);
            //Add to the list
            listRelations.add(relation);
        }

        //Capabilities
        addCMMCapabilities();

        logger.exiting(sourceClass,"createWindowsObjects");
    }

    //Create all Solaris Objects
    private void createSolarisObjects() throws Exception
    {
        // Builds the Solaris objects in dependency order. The computer system, OS and OS
        // statistics come first, then their relations, then one processor and processor-stats pair
        // per CPU id, then one port and port-stats pair per network interface, and capabilities
        // last. The CPU and port steps need cs, because the CPU ids and interface names come from
        // it.
        logger.entering(sourceClass,"createSolarisObjects");

        //get the relations service to create relations
        RelationServiceIf relService  = RelationServiceImpl.getRelationService();
        CMM_MBean mbean = null;
        SolarisProcessor sp = null;

        CMM_MBean mbeanp = null;
        CMM_MBean mbeans = null;
        SolarisOperatingSystemStats osstats = null;
	SolarisComputerSystem cs = null;
        SolarisOperatingSystem oss = null;
        
        //Create Solaris Computer System
        try{
               logger.finest("Creates SolarisComputerSystem");
               cs = SolarisComputerSystem.getSolarisComputerSystem();
               cs_mbean = createNativeMBean(CMM_SolarisComputerSystem.class, 
                                           cs, cs.getInstanceID());
               listObjects.add(cs_mbean);
        }catch (Exception e){
            logger.severe("Failed to create SolarisComputerSystem "+e.getMessage());
        }
        
        //Create Solaris Operating System
        try{
               logger.finest("Creates SolarisOperatingSystem");
               oss = SolarisOperatingSystem.getDefault();
               os_mbean = createNativeMBean(CMM_SolarisOperatingSystem.class, 
                                          oss, oss.getInstanceID());

               listObjects.add(os_mbean);
        }catch (Exception e){
            logger.severe("Failed to create SolarisOperatingSystem "+e.getMessage());
        }

        //Create Solaris Operating System Statistics
        try {
               logger.finest("Creates SolarisOperatingSystemStats");
               osstats = SolarisOperatingSystemStats.getDefault();
               mbean = createNativeMBean(CMM_SolarisOperatingSystemStats.class, 
                                           osstats, osstats.getInstanceID());

        }catch( Exception e ){
             logger.severe("Failed to create SolarisOperatingSystemStats "+e.getMessage());
        }      


        if( cs_mbean == null  || os_mbean == null ) {
            
        } else {
        
               logger.finest("Creates Relation CMM_InstalledOS");
               Relation relation = new Relation(cs_mbean, os_mbean, CMM_InstalledOS.class, null,objectFactoryName);
               relService.addRelation(relation);
               //Add to the list
               listRelations.add(relation);

               logger.finest("Creates Relation CMM_RunningdOS");
               relation = new Relation(os_mbean, cs_mbean, CMM_RunningOS.class, null, objectFactoryName);
               relService.addRelation(relation);
               //Add to the list
               listRelations.add(relation);
        }

       if ( os_mbean != null && mbean != null) {
            logger.finest("Creates Relation CMM_ElementStatisticalData : SolarisOperatingSystem to SolarisOperatingSystemStats");
            Relation relation = new Relation(os_mbean, mbean, CMM_ElementStatisticalData.class, null,objectFactoryName);
            relService.addRelation(relation);
            //Add to the list
            listRelations.add(relation);
        }       
      
        //Create Solaris Processors
        if( cs != null ){

            // CPU ids come back as ints and are passed straight to the processor and stats
            // constructors. An empty array creates no processor objects.
            final int cpus[] = cs.getIntCPUIds();
           
            for( int i = 0 ;i< cpus.length ; i++ ) {

                // Processor and stats creation each have their own try, so a failure on one CPU is
                // logged and the loop moves on to the next id.
                try {
                    logger.finest("SolarisProcessor:"+cpus[i]);
                    sp = new SolarisProcessor(cpus[i]);
                    mbeanp = createNativeMBean(CMM_SolarisProcessor.class, 
                                                 sp, sp.getInstanceID());
                    listObjects.add(mbeanp);
                } catch( Exception e ){
                    logger.severe("Failed to create SolarisProcessor "+e.getMessage());
                }

                //Create Solaris Processor Stats
                try {
                    logger.finest("SolarisProcessorStats:"+cpus[i]);
                    SolarisProcessorStats  sps = new SolarisProcessorStats(cpus[i]);
                    mbeans = createNativeMBean(CMM_SolarisProcessorStats.class, 
                                                 sps, sps.getInstanceID());

                } catch( Exception e ){
                    logger.severe("Failed to create SolarisProcessorStats:"+cpus[i]);
                }
               
                //Now create Element Satistical Data relation here
                //from Solaris Processor to Solaris Processor Stats
                if( mbeanp != null && mbeans != null ){
                        // The statistics relation is added only when both the processor and its
                        // stats MBean are non-null.
                        logger.finest("Creates Relation from SolarisProcessor to SolarisProcessorStats for : "+cpus[i]);
                        Relation relation = new Relation(mbeanp, mbeans, CMM_ElementStatisticalData.class, null,objectFactoryName);
                        relService.addRelation(relation);
                        listRelations.add(relation);
                }
                
                 // Each processor is attached to the computer system with
                 // CMM_ComputerSystemProcessor only when both exist.
                 if( cs_mbean != null  && mbeanp != null  ) {
                    logger.finest("Creates Relation from ComputerSystem to SolarisProcessor for : "+cpus[i]);
                    Relation relation = new Relation(cs_mbean, mbeanp, CMM_ComputerSystemProcessor.class, null,objectFactoryName);
                    relService.addRelation(relation);
                    listRelations.add(relation);
                }
            } // end of for
        } // end of if cs != null          

        // iflist stays null when cs is null, and the size call in the port loop then throws. The
        // catch around that loop logs it, so no ports are made and capabilities are still added.
        List iflist = null;
        int nbInter = 0;
        // If the interface query fails, the count is reset to 0 and the list to an empty one, so
        // the loop below runs zero times instead of failing.
        if (cs != null) {
            try{
                nbInter = cs.getNumberOfNetworkInterface();
                iflist =   cs.getIFNames();
            } catch( Exception e ){
                logger.severe("Failed to get the Network Interfaces");
                nbInter = 0;
                iflist = new ArrayList();
            }
        }

        SolarisEthernetPort sep = null;
        CMM_MBean mbeane = null;
        SolarisNetworkPort snp = null;
        CMM_MBean mbeann = null;
        SolarisNetworkPortStats snps = null;
        CMM_MBean mbeanns = null;
        try {
            logger.finest("NumberOfNetworkInterface:"+nbInter);
            // The whole interface loop shares one try, so the first failing interface stops every
            // interface after it; the objects already made for earlier interfaces are kept.
            for(int j=0; j<iflist.size() ; j++ ){
                 String intfName = (String)iflist.get(j);
                 logger.finest("SolarisEthernetPort:"+intfName);
                 // The loopback interface lo0 becomes a generic network port with network-port
                 // statistics; every other name becomes an Ethernet port.
                 if (intfName.equalsIgnoreCase("lo0")) {
                     snp = new SolarisNetworkPort(intfName);
                     mbeann = createNativeMBean(CMM_SolarisNetworkPort.class, 
                                                  snp,snp.getInstanceID());
                     listObjects.add(mbeann);
                     snps = new SolarisNetworkPortStats(intfName);
                     mbeanns = createNativeMBean(CMM_SolarisNetworkPortStats.class, 
                                                      snps, snps.getInstanceID());
                     //create StatisticalData for NetworkPort
                     Relation relation = new Relation(mbeann, 
                                                      mbeanns,
                                                      CMM_ElementStatisticalData.class, 
                                                      null, 
                                                      objectFactoryName);
                     // Each port gets two relations: statistics from port to stats, then
                     // CMM_ComputerSystemNetworkPort from the computer system to the port.
                     relService.addRelation(relation);
                     listRelations.add(relation);
                     //create ComputerSystemNetworkPort
                     Relation relation1 = new Relation(cs_mbean, 
                                                       mbeann,
                                                       CMM_ComputerSystemNetworkPort.class,
                                                       null, 
                                                       objectFactoryName);
                     relService.addRelation(relation1);
                     //Add to the list
                     listRelations.add(relation1);
                 } else {
                     sep = new SolarisEthernetPort(intfName);
                     mbeane = createNativeMBean(CMM_SolarisEthernetPort.class, 
                                                  sep, sep.getInstanceID());
                     listObjects.add(mbeane);
                     SolarisEthernetPortStats  seps = new SolarisEthernetPortStats(intfName);
                     mbeans = createNativeMBean(CMM_SolarisEthernetPortStats.class, 
                                                  seps, seps.getInstanceID());
                     Relation relation = new Relation(mbeane, mbeans, CMM_ElementStatisticalData.class, null,objectFactoryName);
                     relService.addRelation(relation);
                     listRelations.add(relation);
                     
                     // For Ethernet ports the computer-system link is added only when cs_mbean
                     // exists; the statistics relation above is made either way.
                     if ( cs_mbean != null ) {
                          Relation relation1 = new Relation(cs_mbean, mbeane, CMM_ComputerSystemNetworkPort.class, null,objectFactoryName);
                          relService.addRelation(relation1);
                          //Add to the list
                          listRelations.add(relation1);
                     }
                 }
            }
        } catch( Exception e ){
             // On failure the method still continues to addCMMCapabilities, so ports created
             // before the failure get capabilities.
             logger.severe("Failed to create SolarisEthernetPort objects "+e.getMessage());
        }
        //Capabilities
        addCMMCapabilities();

        logger.exiting(sourceClass,"createSolarisObjects");
    }

    //Create all Linux Objects
    private void createLinuxObjects() throws Exception
    {
        // Builds the Linux objects with the same order and relations as the Solaris builder:
        // system, OS and stats first, then per-CPU and per-interface pairs, then capabilities. The
        // per-CPU steps here have no try of their own.
        logger.entering(sourceClass,"createLinuxObjects");
        //get the relations service to create relations
        RelationServiceIf relService  = RelationServiceImpl.getRelationService();

        LinuxProcessor lp = null;
        LinuxProcessorStats lps = null;
        LinuxNetworkPort lnp = null;
        LinuxNetworkPortStats lnps = null;
        LinuxEthernetPort lep = null;
        LinuxEthernetPortStats leps = null;
        CMM_MBean mbeanp = null;
        CMM_MBean mbeans = null;
        CMM_MBean mbeann = null;
        CMM_MBean mbeanns = null;
        CMM_MBean mbeane = null;
        CMM_MBean mbeanes = null;
        List iflist = null;
        int nbInter = 0;
        LinuxOperatingSystemStats  oss = null;
        LinuxOperatingSystem l = null;
        LinuxComputerSystem cs = null;
        CMM_MBean mbean = null;

        //Create Linux System Objects
        try {
               logger.finest("Creates LinuxComputerSystem");
               cs = LinuxComputerSystem.getLinuxComputerSystem();
               cs_mbean = createNativeMBean(CMM_LinuxComputerSystem.class, 
                                        cs, cs.getInstanceID());
               listObjects.add(cs_mbean);
        } catch( Exception e) {
             logger.severe("Failed to create LinuxComputerSystem "+e.getMessage());
        }
        
        //Create Linux Operating System
        try{
               logger.finest("Creates LinuxOperatingSystem");
               l = LinuxOperatingSystem.getDefault();
               os_mbean = createNativeMBean(CMM_LinuxOperatingSystem.class, 
                                           l, l.getInstanceID());

               listObjects.add(os_mbean);
        } catch ( Exception e ) {
             logger.severe("Failed to create LinuxOperatingSystem");
        }

        //Create Linux Operating System Statistics
        try {
               logger.finest("Creates LinuxOperatingSystemStats");
               oss = LinuxOperatingSystemStats.getDefault();
               mbean = createNativeMBean(CMM_LinuxOperatingSystemStats.class, 
                                           oss, oss.getInstanceID());
        } catch( Exception e ){
               logger.severe("Failed to create LinuxOperatingSystemStats");
        }
        
        if( cs_mbean == null || os_mbean == null ){

        } else {
              logger.finest("Creates Relation CMM_InstalledOS");
              Relation relation = new Relation(cs_mbean, os_mbean, CMM_InstalledOS.class, null,objectFactoryName);
              relService.addRelation(relation);
              //Add to the list
              listRelations.add(relation);
              logger.finest("Creates Relation CMM_RunningdOS");
              relation = new Relation(os_mbean, cs_mbean, CMM_RunningOS.class, null, objectFactoryName);
              relService.addRelation(relation);
              //Add to the list
              listRelations.add(relation);
        }

       if ( os_mbean != null && mbean != null) {
            logger.finest("Creates Relation CMM_ElementStatisticalData : LinuxOperatingSystem to LinuxOperatingSystemStats");
            Relation relation = new Relation(os_mbean, mbean, CMM_ElementStatisticalData.class, null, objectFactoryName);
            relService.addRelation(relation);
            //Add to the list
            listRelations.add(relation);
        }      

        //Create Linux Processors
        if( cs != null ){
            // Linux returns CPU ids as strings, and each one is parsed to an int for the processor
            // and stats constructors.
            final String cpus[] = cs.getCPUIds();
            int nbcpu = cpus.length;
            for( int i=0; i < nbcpu ; i++ ) {
                //create LinuxProcessor
                logger.finest("LinuxProcessor:"+cpus[i]);
                // A non-numeric id throws NumberFormatException. With no try inside this loop, it
                // leaves createLinuxObjects and is only logged by createAgentObjects, so the
                // remaining CPUs, the ports and the capabilities are skipped.
                lp = new LinuxProcessor(Integer.parseInt(cpus[i]));
                mbeanp = createNativeMBean(CMM_LinuxProcessor.class, 
                                            lp, lp.getInstanceID());
                listObjects.add(mbeanp);
                //create LinuxProcessorStats
                logger.finest("LinuxProcessorStats:"+cpus[i]);
                lps = new LinuxProcessorStats(Integer.parseInt(cpus[i]));
                mbeans = createNativeMBean(CMM_LinuxProcessorStats.class, 
                                             lps,
                                             lps.getInstanceID());
               //Now create Element Satistical Data relation here
               //from LinuxProcessor to LinuxProcessorStats
               logger.finest("Creates Relation from LinuxProcessor to LinuxProcessorStats for : "+cpus[i]);
               // Each CPU adds two relations: statistics from processor to stats, then
               // CMM_ComputerSystemProcessor from the computer system to the processor.
               Relation relation = new Relation(mbeanp, mbeans, CMM_ElementStatisticalData.class, null, objectFactoryName);
               relService.addRelation(relation);
               //Add to the list
               listRelations.add(relation);
               //create Relation From ComputerSystem to LinuxProcessor 
               logger.finest("Creates Relation from ComputerSystem to LinuxProcessor for : "+cpus[i]);
               relation = new Relation(cs_mbean, mbeanp, CMM_ComputerSystemProcessor.class, null, objectFactoryName);
               relService.addRelation(relation);
               listRelations.add(relation);
            } // end of for
        } // end of if   


       // As on Solaris, a failed interface query resets the list to empty, and a null cs leaves
       // iflist null so the loop's try catches the failure.
       if( cs != null ) {
            try {
                nbInter = cs.getNumberOfNetworkInterface();
                iflist = cs.getIFNames();                
            } catch( Exception e) {
                logger.severe("Failed to get the Network Interfaces");
                nbInter = 0;
                iflist = new ArrayList();
            }
        }

        logger.finest("NumberOfNetworkInterface:"+nbInter);
        try {
            for(int j=0; j<iflist.size() ; j++ ){
                String intfName = (String)iflist.get(j);
                logger.finest("LinuxEthernetPort:"+intfName);
                // Both lo and lo0 are treated as loopback and become network ports; every other
                // interface becomes an Ethernet port.
                if ( intfName.equalsIgnoreCase("lo") ||
                     intfName.equalsIgnoreCase("lo0")) {
                    lnp = new LinuxNetworkPort(intfName);
                    mbeann = createNativeMBean(CMM_LinuxNetworkPort.class, 
                                                 lnp, lnp.getInstanceID());  
                                                 
                    listObjects.add(mbeann);
                    lnps = new LinuxNetworkPortStats(intfName);
                    mbeanns = createNativeMBean( CMM_LinuxNetworkPortStats.class, 
                                                   lnps, lnps.getInstanceID());
                    Relation relation = new Relation(mbeann, mbeanns, CMM_ElementStatisticalData.class, null, objectFactoryName);
                    relService.addRelation(relation);
                    listRelations.add(relation);
                    Relation relation1 = new Relation(cs_mbean, mbeann, CMM_ComputerSystemNetworkPort.class, null, objectFactoryName);
                    relService.addRelation(relation1);
                    listRelations.add(relation1);
                } else {
                    // Ethernet ports get their own stats MBean plus the statistics and
                    // computer-system relations, recorded like the loopback ones.
                    lep = new LinuxEthernetPort(intfName);
                    mbeane = createNativeMBean(CMM_LinuxEthernetPort.class, 
                                                 lep, lep.getInstanceID());  
                    listObjects.add(mbeane);
                    leps = new LinuxEthernetPortStats(intfName);
                    mbeanes = createNativeMBean(CMM_LinuxEthernetPortStats.class, 
                                                   leps, 
                                                   leps.getInstanceID());
                    Relation relation = new Relation(mbeane, mbeanes, CMM_ElementStatisticalData.class, null, objectFactoryName);
                    relService.addRelation(relation);
                    listRelations.add(relation);
                    Relation relation1 = new Relation(cs_mbean, mbeane, CMM_ComputerSystemNetworkPort.class, null, objectFactoryName);
                    relService.addRelation(relation1);
                    listRelations.add(relation1);
                }                         
            }
        } catch ( Exception e ){
              logger.severe("Failed to create the LinuxEthernetPort objects "+e.getMessage());
        }
        // Runs after all ports so that every object placed in listObjects so far receives
        // capabilities.
        addCMMCapabilities();
        logger.exiting(sourceClass,"createLinuxObjects");
    } //end of createLinuxObjects

    /**
     * Builds only the HP-UX computer system and operating system, with no statistics, processors,
     * ports, InstalledOS or RunningOS relations. Nothing here is wrapped in a try, so the first
     * failure skips the rest, including capabilities, and is logged by createAgentObjects.
     */
    private void createHPUXObjects() throws Exception
    {
        logger.entering(sourceClass,"createHPUXObjects");
        //make sure the relations service is available
        RelationServiceImpl.getRelationService();
        HPUXComputerSystem cs = null;
        HPUXOperatingSystem oss = null;
     
        //Create HPUX System Objects
        logger.finest("Creates HPUXComputerSystem");
        cs = HPUXComputerSystem.getHPUXComputerSystem();
        cs_mbean = createNativeMBean( CMM_HPUXComputerSystem.class, 
                                        cs, cs.getInstanceID());
      
        listObjects.add(cs_mbean);
        logger.finest("Creates HPUXOperatingSystem");
        oss = HPUXOperatingSystem.getDefault();
        os_mbean = createNativeMBean(CMM_HPUXOperatingSystem.class, 
                                       oss, oss.getInstanceID());
        listObjects.add(os_mbean);
       
        //Capabilities
        addCMMCapabilities();
    }
    
    /**
     * Gives every MBean recorded in listObjects a CMM_Capabilities MBean built from its Caption,
     * Description and ElementName, and links the two with CMM_ElementCapabilities. It walks the
     * whole set, so a second call would also visit objects that already have capabilities.
     */
    private void addCMMCapabilities()
    {
          logger.entering(sourceClass, "addCMMCapabilities");
          //get the relations service to create relations
          RelationServiceIf relService  = RelationServiceImpl.getRelationService();

          // listObjects is a HashSet, so the order in which capabilities are created is
          // unspecified.
          Iterator list = listObjects.iterator();
          while (list.hasNext()) {
        CMM_MBean mbean = null;

        mbean = (CMM_MBean) list.next();
                  
                  String  caption = null;
                  String  description = null;
                  String  elementName = null;
                  String  instanceId = null;
                  // Each attribute is read separately; one that cannot be read stays null and is
                  // passed as null to CMM_NativeCapabilities.
                  try {
                        caption = (String) mbean.getAttribute("Caption");
                  } catch(Exception e) {
            //Could not get Caption
                  }
   
                  try {
                        description = (String) mbean.getAttribute("Description");
                  } catch(Exception e) {
                        //Could not get description
                  }
              
                  try {
                        elementName = (String) mbean.getAttribute("ElementName");
                  } catch(Exception e) {
                        //Could not get elementName
                  }
                  
                  // The capabilities ID is derived from the element's ObjectName. For example
                  // "myhost:type=CMM_SolarisProcessor,name=cpu0" becomes
                  // "myhost:name=CMM_SolarisProcessor#cpu0,type=CMM_Capabilities". A missing type
                  // or name key returns null, which StringBuffer appends as the text "null".
                  instanceId = mbean.getInstanceID();
                  try {
                        ObjectName on = new ObjectName(instanceId);
                        String host = on.getDomain();
                        String type = on.getKeyProperty("type");
                        String name = on.getKeyProperty("name");
                        instanceId = new StringBuffer(host).append(":").append("name=").append(type).append("#").append(name).append(",type=CMM_Capabilities").toString();
                  } catch (Exception e) {
                      logger.throwing(sourceClass,"Unable to compute InstanceID for CMM_Capabilities",e ); 
                  }
                  //Create ElementCapabilities
                  CMM_NativeCapabilities cmmCapabilities = new CMM_NativeCapabilities(caption, 
                                                                        description,
                                                                        elementName);
                  // A failure here is logged and affects only this element; the loop goes on to
                  // the next object.
                  try {
                        CMM_MBean capabilities = createNativeMBean(CMM_Capabilities.class, 
                                                                        cmmCapabilities, 
                                                                        instanceId);
                        Relation relation = new Relation(mbean, 
                                                           capabilities,
                                                           CMM_ElementCapabilities.class, 
                                                           null, 
                                                           objectFactoryName);
                        relService.addRelation(relation);
                        //Add to the list
                        listRelations.add(relation);
                  } catch (Exception e) {
                      logger.throwing(sourceClass,"Unable to create CMM_ElementCapabilities",e ); 

                  } 
          }
          logger.exiting(sourceClass, "addCMMCapabilities");
    }//end of addCMMCapabilities()

      
    /**
     * Removes every relation this factory recorded from the relation service. An
     * InvalidRelationIdException for one relation is ignored and the rest are still removed. The
     * set itself is not cleared, and the MBeans in listObjects are left in place.
     */
    public void removeRelations()
    {
        //get the relations service to remove relations
        RelationServiceIf relService  = RelationServiceImpl.getRelationService();

        Iterator iter = null;
        iter = listRelations.iterator();
        while (iter.hasNext()) {
            try{
                Relation relation = (Relation)iter.next();
                relService.removeRelation(relation);
            } catch (InvalidRelationIdException e) {
               //ignore we may have already deleted the relation.
            }
        }
    }
    
    /**
     * Static access to the computer-system MBean. It throws if the native library failed to load
     * or if no builder has set cs_mbean yet, so callers must run createAgentObjects first.
     */
    public static CMM_MBean getComputerSystem () throws Exception {
            
        if (isNativeLoaded == false) throw new Exception("Native Library not loaded");
    
        if ( cs_mbean == null ) {
           throw new Exception("Computer System Object not created");
        }
        return cs_mbean;
    }
   
    /**
     * Static access to the operating-system MBean, with the same two checks and the same order of
     * calls required as getComputerSystem.
     */
    public static CMM_MBean getOperatingSystem () throws Exception {
    
        if (isNativeLoaded == false) throw new Exception("Native Library not loaded");
        if (os_mbean == null) {
           throw new Exception("Operating System Object not created");
        }
        return os_mbean;    

    }

}
