/*
 * Serves product attributes for an installed-product CMM MBean, mostly from the parameters of a
 * deployment descriptor. initialize must run first with exactly a DeploymentDescriptor and a
 * CMM_MBean, in that order; it also creates the logger that the other methods use. getAttribute
 * computes a few names itself and looks up any other name as a descriptor parameter.
 * ProductIdentifyingNumber is resolved once, through the service-tag configuration when one is
 * available, and cached together with the value returned for Source. refresh, invoke, setAttribute
 * and setOffLine only check initialization and log.
 */
package com.sun.mfwk;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.mfwk.servicetag.MfSwordFishID;
import com.sun.mfwk.servicetag.MfSwordFishIdConfiguration;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

/**
 *  This class is a delegate to MfInstalledProductCMM specializitation.
 *  This generic class proposes a way to map product information from
 *  the deployment descriptor parameters
 *
 * 
 */
public class MfInstalledProductDelegateSupport implements MfDelegate {


    /**
     * Fixed value returned for ProductVendor; the descriptor is never consulted for it.
     */
    private static final String PRODUCT_VENDOR_VALUE = "Example Vendor, Inc."  ;

    /** attribute and parameter names
     */
    private static final String ELEMENT_NAME                  = "ElementName";
    private static final String PRODUCT_NAME                  = "ProductName";
    /**
     * Used only as the descriptor parameter key that CollectionID is derived from, not as an
     * attribute name of its own.
     */
    private static final String INSTALL_LOCATION              = "InstalledLocation";
    private static final String SUPPORTED_MIBS                = "SupportedMIBs";
    private static final String BUILD_NUMBER                  = "BuildNumber";
    private static final String PATCH_ID                      = "PatchId";
    private static final String REVISION_NUMBER               = "RevisionNumber";
    private static final String INSTALL_DATE                  = "InstallDate";
    private static final String CACAO_DESCRIPTOR              = "CacaoDeploymentDescriptor";
    private static final String COLLECTION_ID                 = "CollectionID";
    private static final String PRODUCT_IDENTIFYING_NUMBER    = "ProductIdentifyingNumber";
    private static final String PRODUCT_VERSION               ="ProductVersion"      ;  
    private static final String PRODUCT_VENDOR                = "ProductVendor";
    private static final String PRODUCT_SOURCE_ID             = "Source";

    /**
     * Stays null until initialize, which names it after the descriptor.
     */
    private Logger logger = null;

    private String sourceClass = MfInstalledProductDelegateSupport.class.getName();

    /**
     * Obtained when the instance is built; when null, getSwordFishId falls back to the identifier
     * from the descriptor.
     */
    private MfSwordFishIdConfiguration swConfig = MfSwordFishIdConfiguration.getService();
        
    // A Hash of attributes from the deployment descriptor loading 
    Hashtable attributeValues = new Hashtable();
    
    /**
      * Deployment descriptor
      */
    private DeploymentDescriptor descriptor = null;
    
    /**
      * Mapped MBean
    */
     private CMM_MBean object = null;
      
    /**
      * isInitialized indicates if the InstalledProductDelegateSupport instance
      * has been successufully initialized
    */
    private Boolean isInitialized = Boolean.FALSE;

    /**
     * Cache for getSwordFishId: once non-null it is returned without another lookup. A null result
     * is not cached, so the lookup runs again on the next call.
     */
    private String productId = null;
    
    /**
     * Set only as a side effect of getSwordFishId, so Source reads null until
     * ProductIdentifyingNumber has been read at least once.
     */
    private String sourceId = null;
    
    /**
      * Method for getting the attribute's value
      * @param name the name of the attribute
      * @return the attribute's value
      * @exception AttributeNotFoundException if the attribute is not defined in the management interface 
     */
    
    public Object getAttribute(String name) throws Exception, javax.management.AttributeNotFoundException {
        
        if ( isInitialized.equals(Boolean.FALSE))  {
           logger.throwing(sourceClass, "getAttribute",MfDelegate.NOT_INITIALIZED);
           throw MfDelegate.NOT_INITIALIZED;
        }
        
        logger.entering(sourceClass, "getAttribute",name);

        // Computed names are checked first; any name not matched here falls through to a plain
        // descriptor parameter lookup at the end.
        if (name.equals(PRODUCT_IDENTIFYING_NUMBER)) {
            return getSwordFishId();
        }

       // Reads the value cached by getSwordFishId without triggering it.
       if (name.equals(PRODUCT_SOURCE_ID)) {
            return getSourceId();
        }

      

        if (name.equals(PRODUCT_VENDOR)) 
            return PRODUCT_VENDOR_VALUE;
        
        if (name.equals(ELEMENT_NAME))
            return object.getName();

        if (name.equals(CACAO_DESCRIPTOR))
            return descriptor.toString();

        // Returns the canonical form of the InstalledLocation parameter, e.g. "/opt/app/../app"
        // becomes "/opt/app". If canonicalization fails the raw value is returned; a missing
        // parameter makes new File throw, which is caught, so null is returned.
        if (name.equals(COLLECTION_ID)) {
            String installLocation = descriptor.getParameters().getProperty(INSTALL_LOCATION);
            String ret =installLocation;
            try {
                logger.fine("Trying to get canonicalpath (MfInstalledProductDelegateSupport) from "+installLocation);
                ret = (new File(installLocation)).getCanonicalPath();
                logger.fine("canonicalpath = "+ret);
            }catch (Exception e) {
                logger.info("Failed to get canonicalPath");
            }
            return ret;
        }

        // The parameter holds milliseconds since the epoch, e.g. "0" gives 1970-01-01 UTC. A
        // missing, blank or unparsable value yields the current time instead of an error.
        if (name.equals(INSTALL_DATE)) {
            String value = descriptor.getParameters().getProperty(INSTALL_DATE);
            if(value==null) return new Date();
            if(value.trim().length()==0) return new Date();
            try {
                long time = Long.parseLong(value);
                return new java.util.Date(time);
            } catch (Exception e) {
                return new Date();
            }
        }

        // Never null: a missing parameter is reported as an empty string.
        if (name.equals(SUPPORTED_MIBS)) {
            String mibs = descriptor.getParameters().getProperty(SUPPORTED_MIBS);
            if(mibs==null) mibs = "";
            return mibs;
        }

        // Any other name, such as BuildNumber or ProductVersion, is the descriptor parameter of
        // the same name; only a missing parameter raises AttributeNotFoundException.
        String value = descriptor.getParameters().getProperty(name);
        if (value!=null) {
            logger.exiting(sourceClass, "getAttribute",value);
            return value;
        } else {
            AttributeNotFoundException e = new javax.management.AttributeNotFoundException(name);
            logger.throwing(sourceClass, "getAttribute",e);
            throw e;
        }
    }

     /*
      * Delegated Method Invocation
      * @param name the name of the method
      * @param object the argument
      * @param string the signature of the method
      * @return the value return by the method 
      * @Throws IOException, javax.management.ReflectionException, javax.management.InstanceNotFoundException,javax.management.MBeanException
     */
    public Object invoke(String name, Object[] object, String[] string) throws Exception, java.io.IOException,    javax.management.MBeanException,javax.management.ReflectionException,javax.management.InstanceNotFoundException {
        
        if ( isInitialized.equals(Boolean.FALSE)) {
           logger.throwing(sourceClass, "invoke",MfDelegate.NOT_INITIALIZED);
           throw MfDelegate.NOT_INITIALIZED;
        } 
        logger.entering(sourceClass, "invoke");
       
        logger.exiting(sourceClass, "invoke");
        // No operation is dispatched; every initialized call returns null.
        return null;
    }
    
    /**
      * refresh
      * This method constitute a bridge between the delegate and the mapped instance
      * This method has no any effect.
      * @Throws Exception 
      */
    public synchronized void refresh() throws Exception {
        // Only validates initialization; all values are read from the descriptor on demand, so
        // there is nothing to reload.
        if ( isInitialized.equals(Boolean.FALSE))  {
            logger.throwing(sourceClass, "refresh",MfDelegate.NOT_INITIALIZED);
            throw MfDelegate.NOT_INITIALIZED;
        }
        logger.entering(sourceClass, "refresh");
        logger.exiting(sourceClass, "refresh");
    }
    /**
      * Initialization method of MfInstalledProductDelegateSupport
      * @param objects An array of two objects including a DeploymentDescriptor and a CMM_MBean 
      * @exception Exception
    */
    public synchronized void initialize(Object[] objects) throws Exception {

        // The order is fixed: index 0 must be the descriptor and index 1 the MBean, otherwise the
        // same generic exception is thrown.
        if (objects.length!=2)
            throw new Exception("Invalid Parameters");
        
        if (objects[0] instanceof DeploymentDescriptor) {
            descriptor= (DeploymentDescriptor) objects[0];
            if (objects[1] instanceof CMM_MBean) {
                object=(CMM_MBean)objects[1];
                // isInitialized is set before refresh because refresh throws NOT_INITIALIZED
                // otherwise.
                logger = MfLogService.getLogger(descriptor.getName());
                isInitialized = Boolean.TRUE;
                refresh(); 
            } else {
                throw new Exception("Invalid Parameters");
            }
        } else {
            throw new Exception("Invalid Parameters");
        }
    }
    /**
      * Querying the delegator class of this delegate. This value shall be retrieved during the initialization step.
      * @return CMM_MBean a java class
     */
    public Class getCMMInterface() {
        // Has no initialization check and relies on logger and object having been set by
        // initialize.
        logger.entering(sourceClass, "getCMMInterface");
        logger.exiting(sourceClass, "getCMMInterface",object.getCMMInterface());
        return object.getCMMInterface();
    }

    public void setAttribute(Attribute attribute) throws Exception , AttributeNotFoundException {
        if( isInitialized.equals(Boolean.FALSE)) {
            logger.throwing(sourceClass, "setAttribute",MfDelegate.NOT_INITIALIZED);
            throw MfDelegate.NOT_INITIALIZED;
        }
        logger.entering(sourceClass, "setAttribute",attribute);
        logger.exiting(sourceClass, "setAttribute");
    }


    public void setOffLine(boolean offLineState) throws Exception{
        if(isInitialized.equals(Boolean.FALSE)) {
            logger.throwing(sourceClass, "setOffLine",MfDelegate.NOT_INITIALIZED);
            throw MfDelegate.NOT_INITIALIZED;
        }
        logger.entering(sourceClass, "setOffLine",new Boolean(offLineState));
        logger.exiting(sourceClass, "setAttribute");
     }
    
    /**
     * Exceptions from getAttribute are not caught, so one unknown name fails the whole call and no
     * partial list is returned.
     */
    public AttributeList getAttributes(String[] attributes) throws Exception{   
        AttributeList list = new AttributeList();
       

        for (int i=0;i< attributes.length;i++) {
            list.add(new Attribute(attributes[i],getAttribute(attributes[i]))); 
        }
        return list;
    }

    private String getSwordFishId() {
        if(productId!=null) {
            return productId;
        }
       
        String path = descriptor.getName();
        // Takes the text after the last dot of the descriptor name, e.g. "com.example.app" gives
        // "app"; a name without a dot is used whole, since lastIndexOf returns -1.
        String application = path.substring(path.lastIndexOf(".")+1);

        // identifier distributed in the deployment descriptor, used as fallback
        String id = descriptor.getParameters().getProperty(PRODUCT_IDENTIFYING_NUMBER);

        // Every fallback path stores the descriptor identifier, possibly null, as productId and
        // the application name as sourceId.
        if(swConfig==null) {
             productId = id;
             sourceId = application;
             return productId;
         }

         //If it is a swordfishid we use it   
         if (id!=null) {
             // An identifier from the descriptor that already passes the format check wins over
             // any configuration lookup.
             if(MfSwordFishID.isASwordFidhId(id)) {
                 productId = id;
                 sourceId = application;
                 return productId;
             }
         }
         
         MfSwordFishID swordfish =  null;
         String version = null;
         try{
             // Goes through getAttribute, so the version is the ProductVersion descriptor
             // parameter; if it is missing, the resulting exception selects the fallback.
             version = (String) getAttribute( PRODUCT_VERSION);
         } catch(Exception e) {
             productId = id;
             sourceId = application;
             return productId;
        }
         
         // Looks up the identifier for this application and version in the service-tag
         // configuration.
         swordfish = swConfig.getSwordFishID(application,version);
         if (swordfish==null) {
             productId = id; 
             sourceId = application;
             return productId;
         }
         String swId = swordfish.getSwordFishID();
         if ( swId==null ) {
             productId = id;
             sourceId = application;
             return productId;
         }
         // A looked-up identifier is used only if it passes the same format check; it is then
         // reported with the fixed source "mfwk" instead of the application name.
         if ( MfSwordFishID.isASwordFidhId(swId)) {
             productId = swId;
             sourceId  = "mfwk";
             return productId;
         } else {
             productId = id;
             sourceId = application;
             return productId;
         }
    }

    private String getSourceId() {
     return sourceId;
    }
    
 }
