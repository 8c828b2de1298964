package com.sun.mfwk;

import com.sun.mfwk.relations.CardinalityException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationAlreadyRegisteredException;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationType;
import com.sun.mfwk.servicetag.MfServiceTag;
import com.sun.mfwk.util.log.MfLogService;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Static utilities of the agent node
 */
public class MfAgentNode {

    /** Contains the list of supported Operating Systems */
    public static final Set SUPPORTEDOS = new HashSet();
    
    /** Local logger */
    public static Logger logger = MfLogService.getLogger("MfAgentNode");
    
    /** Source Class name */
    private static String sourceClass = com.sun.mfwk.MfAgentNode.class.getName();
    /** CMM Agent Domain */
    public static final String AGENTDOMAIN = "com.sun.cmm.mfwk";
    /** "ProductName" key */
    public static final String PRODUCT_NAME = "ProductName";
    /** "InstalledLocation" key */
    public static final String INSTALL_LOCATION = "InstalledLocation";
    /** "SupportedMIBs" key */
    public static final String SUPPORTED_MIBS = "SupportedMIBs";
    /** "BuildNumber" key */
    public static final String BUILD_NUMBER = "BuildNumber";
    /** "PatchId" key */
    public static final String PATCH_ID = "PatchId";
    /** "RevisionNumber" key */
    public static final String REVISION_NUMBER = "RevisionNumber";
    /** "InstallDate" key */
    public static final String INSTALL_DATE = "InstallDate";
    
    /** Name of the Operating System */
    public static final String OSType = System.getProperty("os.name");
    /** Operating System architecture */
    public static final String OSArch = System.getProperty("os.arch");
    /** Operating System version */
    public static final String OSVersion = System.getProperty("os.version");
       
    /** Security string of a secured instance (lowercase) */
    public static final String SECURITY_SECURED = "secured";    
    /** Security string of an unsecured instance (lowercase) */
    public static final String SECURITY_UNSECURED = "unsecured";
    
    /** Solaris Operating System key */
    public static final String OS_SOLARIS = "SunOS";    
    /** Linux Operating System key */
    public static final String OS_LINUX = "Linux";   
     /** Windows Operating System key */
    public static final String OS_WINDOWS = "Windows";
     /** HP-UX Operating System key */
    public static final String OS_HPUX = "HP-UX";
    
    /** List of ids of relations between modules and the agent */
    private static Hashtable listRelationsIds = new Hashtable();
    /** List of ids of relations between instances and the agent */
    private static Hashtable listRelationsInstanceIds = new Hashtable();

    /** Service tag registration service */
    private static MfServiceTag stRegistration = null;

    /**
     * Fills SUPPORTEDOS once, when the class is loaded.
     */
    static
    {
        // Keys are matched by exact, case-sensitive string equality in isSupportedOSType, so each
        // must equal the os.name value it stands for, character for character.
        SUPPORTEDOS.add(OS_SOLARIS);
        SUPPORTEDOS.add(OS_LINUX);
        SUPPORTEDOS.add(OS_WINDOWS);
        SUPPORTEDOS.add(OS_HPUX);
    }
        
    /**
     * getter for OSType
     * @return the OSType
     */
    public static String getOSType() {
        return OSType;
    }
    
    /**
     * getter for OS Arch
     * @return the OS Arch
     */
    public static String getOSArch() {
        return OSArch;
    }
    
    /**
     * getter for OSVersion
     * @return the OSVersion
     */
    public static String getOSVersion() {
        return OSVersion;
    }
    
    /**
     * True only for one of the four keys added in the static block. A null or differently cased
     * name returns false.
     */
    public static boolean isSupportedOSType(String OSType) {
        return SUPPORTEDOS.contains(OSType);
    }
    
    /**
     * utility method to retrieve the host
     * @return the host name
     */
    public static String getHostName() throws Exception{
        // If the local host cannot be resolved, the UnknownHostException from
        // InetAddress.getLocalHost propagates; no fallback name is returned.
        return InetAddress.getLocalHost().getHostName();
    }

      /**
       * creates the relationship with the service CMM_Identity of the agent.
       * @param className the module 
       * @param o the HashSet containing the CMM_CIMObject
       * @param service the associated CMM_Identity
       */
      public static void createRelationsWithModules(String className, HashSet o,
        CMM_MBean service)
        throws Exception {
            // Every element must be a CMM_MBean or the cast throws ClassCastException. An empty
            // set creates nothing, and an exception from one element stops the remaining ones.
            Iterator it = o.iterator();
        while(it.hasNext()) {
                CMM_MBean object = (CMM_MBean) it.next();
                createRelationsWithModules(className,object,service);
            }
        
      }

      /**
       * creates the relationship with the service CMM_Identity of the agent.
       * @param className the module 
       * @param o the CMM_CIMObject
       * @param service the associated CMM_Identity
       */
      public static void createRelationsWithModules(String className, CMM_MBean o,
        CMM_MBean service)
        throws Exception {
        logger.entering(sourceClass, "createRelationsWithModules");
        Class cl = null;
        RelationServiceImpl relationServiceMBean = RelationServiceImpl.getRelationService();
        // Only a CMM_ApplicationSystem gets a CMM_RunningApplication relation; any other interface
        // is passed over. The Class is loaded on first use and cached in applicationSystemClass.
        if (o.getCMMInterface().equals(applicationSystemClass == null ? (applicationSystemClass = classForName("com.sun.cmm.CMM_ApplicationSystem")) : applicationSystemClass)) {
            Relation relation = new Relation(service, o,
                                             RelationType.CMM_RunningApplication.getRelationTypeName(), null, 
                                             className);
            try {
            relationServiceMBean.addRelation(relation);
            // The id is recorded only after addRelation succeeds, so removeRelations for this
            // module sees only relations that were registered.
            listRelationsIds.put(relation.getRelationID(), className);
            }
            catch (RelationAlreadyRegisteredException e1) {
                // Registration failures are logged and not rethrown, so the set overload goes on
                // with the next object.
                logger.severe("Cannot create CMM_RunningApplication : already exists");            
                logger.exiting(sourceClass, "createRelationsWithModules");
            }
            catch (CardinalityException e2) {
                logger.severe("Cannot create CMM_RunningApplication : bad cardinality " + e2.getMessage() );
                logger.exiting(sourceClass, "createRelationsWithModules"); 
            }   
            catch (Exception e3) {
                logger.severe("Cannot create CMM_RunningApplication" + e3.getMessage());
                logger.exiting(sourceClass, "createRelationsWithModules");
            }
            logger.finest(sourceClass + "CMM_RunningApplication Relation added");            
            logger.exiting(sourceClass, "createRelationsWithModules");
        }
      }

      /**
       * creates the relationship with the agent (by the agent itself).
       * For a CMM_InstalledProduct its service tag is registered and an
       * InstallLocation relation with the computer system is created;
       * a JVM or a Solaris process gets a relation with the operating system.
       * @param className the name of the module
       * @param o the MBean
       */
      public static void createRelationsWithAgent(String className, CMM_MBean o)
      throws Exception {
        logger.entering(sourceClass, "createRelationsWithAgent");
        // Both instance IDs are fetched before the type checks, so a failure here throws for every
        // object, even one that matches no branch.
        String computerSystemInstanceID = MfAgentObjectFactory.getComputerSystem().getInstanceID();
        String OSInstanceID = MfAgentObjectFactory.getOperatingSystem().getInstanceID();
        RelationServiceImpl relationServiceMBean = RelationServiceImpl.getRelationService();
        Relation relation = null;;
        // if an instance is on the classpath
        if (o.getCMMInterface().equals(installedProductClass == null ? (installedProductClass = classForName("com.sun.cmm.CMM_InstalledProduct")) : installedProductClass)) {
            stRegistration = MfServiceTag.getService();
            // The product name is the text after the last dot, e.g. "a.b.FooModule" gives
            // "FooModule". Without a dot, lastIndexOf is -1 and the whole name is kept.
            String productName = className.substring(className.lastIndexOf(".") + 1);
            // The service tag is registered first: if this throws, no relation is created and the
            // exception leaves the method.
            stRegistration.register(productName, o);
            relation = new Relation(computerSystemInstanceID, o,
                                    RelationType.CMM_InstallLocation.getRelationTypeName(), null, 
                                    className);
            try {
                relationServiceMBean.addRelation(relation);
            }
            catch (RelationAlreadyRegisteredException e1) {
                logger.severe("Cannot create CMM_InstallLocation : already exists");
                logger.exiting(sourceClass, "createRelationsWithAgent");
            }
            catch (CardinalityException e2) {
                logger.severe("Cannot create CMM_InstallLocation : bad cardinality " + e2.getMessage() );
                logger.exiting(sourceClass, "createRelationsWithAgent");
            }   
            catch (Exception e3) {
                logger.severe("Cannot create CMM_InstallLocation" + e3.getMessage()); 
                logger.exiting(sourceClass, "createRelationsWithAgent");
            }
            // InstallLocation ids go only into listRelationsIds, so removeInstanceRelations leaves
            // them and only removeRelations removes them.
            listRelationsIds.put(relation.getRelationID(), className);
            logger.finest(sourceClass + "CMM_InstallLocation Relation added");
            logger.exiting(sourceClass, "createRelationsWithAgent");
            return;
        }
        if (o.getCMMInterface().equals(jvmClass == null ? (jvmClass = classForName("com.sun.cmm.CMM_JVM")) : jvmClass)) {
            relation = new Relation(OSInstanceID, o,
                                    RelationType.CMM_OSJVM.getRelationTypeName(), null, 
                                    className);
            try {
                relationServiceMBean.addRelation(relation);
            }
            catch (RelationAlreadyRegisteredException e1) {
                logger.severe("Cannot create CMM_OSJVM : already exists");
                logger.exiting(sourceClass, "createRelationsWithAgent"); 
            }
            catch (CardinalityException e2) {
                logger.severe("Cannot create CMM_OSJVM : bad cardinality " + e2.getMessage() );
                logger.exiting(sourceClass, "createRelationsWithAgent");
            }   
            catch (Exception e3) {
                logger.severe("Cannot create CMM_OSJVM" + e3.getMessage());
                logger.exiting(sourceClass, "createRelationsWithAgent"); 
            }
            // JVM relations go into both tables, so either removeRelations or
            // removeInstanceRelations for this module removes them.
            listRelationsIds.put(relation.getRelationID(), className);  
            listRelationsInstanceIds.put(relation.getRelationID(), className);
            logger.finest(sourceClass + "CMM_OSJVM Relation added");
            logger.exiting(sourceClass, "createRelationsWithAgent");
            return;
        }
        if (o.getCMMInterface().equals(solarisProcessClass == null ? (solarisProcessClass = classForName("com.sun.cmm.CMM_SolarisProcess")) : solarisProcessClass)) {
            relation = new Relation(OSInstanceID, o,
                                    RelationType.CMM_OSProcess.getRelationTypeName(), null, 
                                    className);
            try {
                relationServiceMBean.addRelation(relation);
            }
            catch (RelationAlreadyRegisteredException e1) {
                logger.severe("Cannot create CMM_OSProcess : already exists");
                logger.exiting(sourceClass, "createRelationsWithAgent"); 
            }
            catch (CardinalityException e2) {
                logger.severe("Cannot create CMM_OSProcess : bad cardinality " + e2.getMessage() );
                logger.exiting(sourceClass, "createRelationsWithAgent");
            }   
            catch (Exception e3) {
                logger.severe("Cannot create CMM_OSProcess" + e3.getMessage());
                logger.exiting(sourceClass, "createRelationsWithAgent"); 
            }
            // Same double bookkeeping as for a JVM: process relations count as instance relations
            // too.
            listRelationsIds.put(relation.getRelationID(), className);  
            listRelationsInstanceIds.put(relation.getRelationID(), className); 
            logger.finest(sourceClass + "CMM_OSProcess Relation added");
            logger.exiting(sourceClass, "createRelationsWithAgent");
            return;
        }
      }

      /**
       * Remove Service Tag from the agent.
       * @param className the name of the module
       * @param o the MBean
       */
      public static void deleteServiceTagFromAgent(String className, CMM_MBean o) {
        logger.entering(sourceClass, "deleteServiceTagFromAgent");
        // if an instance is on the classpath
        if (o.getCMMInterface().equals(installedProductClass == null ? (installedProductClass = classForName("com.sun.cmm.CMM_InstalledProduct")) : installedProductClass)) {
            stRegistration = MfServiceTag.getService();
            // Must be derived exactly as in createRelationsWithAgent so that unregister receives
            // the name used at registration.
            String productName = className.substring(className.lastIndexOf(".") + 1);
            stRegistration.unregister(productName, o);

        }
        logger.exiting(sourceClass, "deleteServiceTagFromAgent");
      }
      
      /**
       * remove the relations between a module and the agent.
       * @param className the module name
       */
      public static void removeRelations(String className)
      throws Exception {
        // Matches the stored module name by exact equality; a module with no recorded relations
        // removes nothing. An exception from the relation service leaves the method and skips the
        // remaining ids.
        Enumeration enumKeys = listRelationsIds.keys();
        while (enumKeys.hasMoreElements()) {
            String idRelation = (String) enumKeys.nextElement();
            if (((String) listRelationsIds.get(idRelation)).equals(className)) {
                Relation relation = RelationServiceImpl.getRelationService().getRelation(idRelation);
                RelationServiceImpl.getRelationService().removeRelation(relation);
            }
        }
    }
      
    /**
       * remove the relations that are based on instances
       * (meta-relations and runtime relations) for a given module
       * @param className the module name
       */
      public static void removeInstanceRelations(String className)
      throws Exception {
        // Same scan over the instance table, which holds only JVM and Solaris process relations.
        Enumeration enumKeys = listRelationsInstanceIds.keys();
        while (enumKeys.hasMoreElements()) {
            String idRelation = (String) enumKeys.nextElement();
            if (((String) listRelationsInstanceIds.get(idRelation)).equals(className)) {
                Relation relation = RelationServiceImpl.getRelationService().getRelation(idRelation);
                RelationServiceImpl.getRelationService().removeRelation(relation);
            }
        }
      }
      
      /*
       * Class that are used in methods of this class
       */
     /**
      * Filled lazily by classForName on first comparison; concurrent first use at worst repeats
      * the lookup.
      */
     static Class applicationSystemClass;
     static Class installedProductClass;
     static Class jvmClass;
     static Class solarisProcessClass;


      /**
       * Loads a class by name without a checked exception: ClassNotFoundException becomes a
       * NoClassDefFoundError carrying it as cause, and sneakyThrow rethrows whatever comes out
       * unchecked.
       */
      static Class classForName(String ClassName) {
          try {
              try {
                  return Class.forName(ClassName);
              }
              catch (ClassNotFoundException cnf) {
                  throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnf);
              }
          }
          catch (Throwable throwable) {
              throw sneakyThrow(throwable);
          }
      }

     /**
      * T is inferred as an unchecked type at the call site, so any Throwable is rethrown without a
      * throws clause. It never returns; the RuntimeException return type only lets callers write
      * "throw sneakyThrow(t)" to end the path.
      */
     private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
         throw (T)t;
     }


      /*
       * Static Initialization
       */
     static {
         // Runs after the field initializers above, in textual order, and sets sourceClass to the
         // same name that MfAgentNode.class.getName() already gave it.
         sourceClass = MfAgentNode.class.getName();
     }

}
