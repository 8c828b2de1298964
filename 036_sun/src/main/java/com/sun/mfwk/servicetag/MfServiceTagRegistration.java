package com.sun.mfwk.servicetag;

import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.MfAgentNode;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.util.log.MfLogService;
import com.sun.servicetag.ServiceTag;
import com.sun.servicetag.ServiceTagEnv;
import com.sun.servicetag.ServiceTagException;
import com.sun.servicetag.ServiceTagHelper;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

/**
 * Class to manage the ServiceTag registration.
 */
public class MfServiceTagRegistration {

    /**
     * Register a new collection MBeans in the ST Registry.
     */
    public void register(String collectionId, CMM_MBean node) {
	// Every public entry point returns early when activation failed, so stEnv and stHelper are
	// never used while null.
	if (stActivated != true) {
	    return;
	}
	try {
	    // If the MBean is not null, we must call the method register with
	    // all the attributes read on this MBean
	    String productName = null;
	    String productVersion = null;
	    String productIntallPath = null;
	    String productIdentifyingNumber = null; // optionnal
	    Date installedProductInstallTime = null; // optionnal
	    String installedProductVendor = null; // optional
	    String installedProductSource = null; //optionnal

	    if (node != null) {
		productName = (String)node.getAttribute(PRODUCT_NAME);
		productVersion = (String)node.getAttribute(PRODUCT_VERSION);
		productIntallPath = 
		    (String)node.getAttribute(PRODUCT_INSTALLLOCATION);

		// The optional attributes share one try, so a missing attribute leaves it and every later
		// optional one null while the required ones are kept.
		try {
		    productIdentifyingNumber = 
			(String)node.getAttribute(PRODUCT_ID);
		    installedProductInstallTime = 
			(Date)node.getAttribute(PRODUCT_INSTALLDATE);
		    installedProductVendor =
			(String)node.getAttribute(PRODUCT_VENDOR);
		    installedProductSource = 
			(String)node.getAttribute(PRODUCT_SOURCE_ID);
		} catch	 (AttributeNotFoundException a) {
		    logger.finest("ServiceTag: InstalledProduct Attribute Not found"+a.getMessage());
		}

		// The required name, version and location are checked by the overload, which drops the
		// call if any is null or empty.
		register(collectionId, productName, productVersion, 
			 productIdentifyingNumber, installedProductInstallTime, 
			 productIntallPath, installedProductVendor, installedProductSource);

	    } else {
		logger.finest("ServiceTag: installedProduct is null");
	    }
	} catch (AttributeNotFoundException a) {
	    logger.finest("ServiceTag: InstalledProduct Attribute Not found"+a.getMessage());
	} catch (MBeanException b) {
	    logger.finest("ServiceTag: InstalledProduct Mbean not found"+b.getMessage());
	} catch (ReflectionException c) {
	    logger.finest("ServiceTag: Reflection problem"+c.getMessage());
	}
    }

    /**
     * Register a new collection MBeans in the ST Registry.
     */
    public void register(String collectionId,
			   String installedProductName,
			   String installedProductVersion, 
			   String installedProductIdentifyingNumber, 
			   Date installedProductInstallTime,
			   String installedProductInstallLocation,
			   String installedProductVendor,
			   String installedProductSource) {
	if (stActivated != true) {
	    return;
	}

	// Do not continue if one of the required attributes is
	// null or empty.
	if ((installedProductName == null) || 
	    (installedProductName.length() == 0) || 
	    (installedProductVersion == null) || 
	    (installedProductVersion.length() == 0) ||
	    (installedProductInstallLocation == null) || 
	    (installedProductInstallLocation == null) || 
	    (installedProductInstallLocation.length() == 0)) {
	
	    logger.finest("ServiceTag: productName/productVersion/installLocation is not valid");
	    return;
	}

	// Product URN choice, e.g. configured ID "urn:uuid:a" with product number "urn:uuid:b" gives
	// URN "urn:uuid:a" and source "<source>/<release version>"; with no configured ID and no
	// "urn:uuid:" number both fall back to "Unknown".
	ServiceTag serviceTag = new ServiceTag();

	// Map swordFish ID to serviceTag URN
	MfSwordFishID mfSwId = 
	    swConfig.getSwordFishID(collectionId, 
		installedProductVersion);

	if ((mfSwId != null) && 
	    (mfSwId.getSwordFishID().equals(installedProductIdentifyingNumber))) {
	    // Configured ID matches the product identifying number
	    serviceTag.setProductURN(installedProductIdentifyingNumber);
	    serviceTag.setSource(installedProductSource + "/" + 
		mfSwId.getReleaseVersion());
	} else if ((mfSwId != null) && 
	    (!mfSwId.getSwordFishID().equals(installedProductIdentifyingNumber))){
	    // Unique ID found don't use the previous one
	    serviceTag.setProductURN(mfSwId.getSwordFishID());
	    serviceTag.setSource(installedProductSource + "/" + 
		mfSwId.getReleaseVersion());
	}else if ((mfSwId == null) &&
	    (MfSwordFishID.isASwordFidhId(installedProductIdentifyingNumber))){
	    // First try to use the swordfishID
	    serviceTag.setProductURN(installedProductIdentifyingNumber);
	    serviceTag.setSource(installedProductSource + "/" + ST_NOT_MAPPED);
	} else {
	    // No mapping found
	    serviceTag.setProductURN(ST_NOT_MAPPED);
	    serviceTag.setSource(installedProductSource + "/" + ST_NOT_MAPPED);
	}
	
	// Matching is on name, version, install location and URN, so the same product at two locations
	// yields two tags.
	ServiceTag instance = 
	    isRegistered(installedProductName,
		installedProductVersion, 
		installedProductInstallLocation,
		serviceTag.getProductURN());
	// Only a new tag gets a freshly generated instance URN; an existing one keeps its URN and is
	// just recorded again.
	if (instance == null) {
	    try {
		serviceTag.setProductName(installedProductName);
		serviceTag.setProductVersion(installedProductVersion);
		serviceTag.setContainer(ST_CONTAINER);
		serviceTag.setProductVendor(ST_SMI_VENDOR);
		String stInstanceUrn = 
		    (String)ServiceTagHelper.generateURN("st");
		serviceTag.setInstanceURN(stInstanceUrn);
		serviceTag.setProductDefinedInstanceID(
			installedProductInstallLocation);
		serviceTag.setPlatformArch(MfAgentNode.getOSArch());
		serviceTag.setProductParent(ST_NOT_MAPPED);
		serviceTag.setProductParentURN(ST_NOT_MAPPED);
		// The tag is added to the registry before it goes into the local map, so a failure here
		// leaves the map without it.
		stHelper.addServiceTag(serviceTag, stEnv);
		logger.finest("ServiceTag: ServiceTag registered " +
			      serviceTag.toString());
		// Put it in the registered list of the MfServiceTag components
		registeredInstalledProducts.put(stInstanceUrn,serviceTag.toString());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	} else {
	    // The serviceTag is already registered
	    logger.finest("ServiceTag: Already registered "+instance.toString());
	    // Put it in the registered list of the MfServiceTag components
	    registeredInstalledProducts.put(
		    instance.getInstanceURN(),instance.toString());
	}
    }

    /**
     * Unregister a collection of MBeans in the ST Registry.
     */
    public void unregister(String collectionId,
			   String installedProductName,
			   String installedProductVersion,
			   String installedProductIdentifyingNumber,
			   String installedProductInstallLocation) {
	if (stActivated != true) {
	    return;
	}
	
	// Do not continue if one of the required attributes is
	// null or empty.
	if ((installedProductName == null) || 
	    (installedProductName.length() == 0) || 
	    (installedProductVersion == null) || 
	    (installedProductVersion.length() == 0) ||
	    (installedProductInstallLocation == null) || 
	    (installedProductInstallLocation.length() == 0)) {
	
	    logger.finest("ServiceTag: productName/productVersion/installLocation is mot valid");
	    return;
	}

	ServiceTag instance = null;
	String productURN = null;

	// Map swordFish ID to serviceTag URN
	MfSwordFishID mfSwId = 
	    swConfig.getSwordFishID(collectionId, 
		installedProductVersion);

	// Must pick the URN exactly as register does, or the lookup below misses the tag that register
	// created.
	if ((mfSwId != null) && 
	    (mfSwId.getSwordFishID().equals(installedProductIdentifyingNumber))) {
	    // Configured ID matches the product identifying number
	    productURN = installedProductIdentifyingNumber;
	} else if ((mfSwId != null) && 
	    (!mfSwId.getSwordFishID().equals(installedProductIdentifyingNumber))){
	    // Unique ID found don't use the previous one
	    productURN = mfSwId.getSwordFishID();
	}else if ((mfSwId == null) &&
	    (MfSwordFishID.isASwordFidhId(installedProductIdentifyingNumber))){
	    // First try to use the swordfishID
	    productURN = installedProductIdentifyingNumber;
	} else {
	    // No mapping found
	    productURN = ST_NOT_MAPPED;
	}
	
	instance = isRegistered(installedProductName,
	    installedProductVersion, 
	    installedProductInstallLocation,
	    productURN);
	if (instance == null) {
	    logger.finest("ServiceTag: "+installedProductName+" does not exist");
	} else {
	    try {
		stHelper.deleteServiceTag(instance, stEnv);
		// The local map is keyed by instance URN, the same key register uses.
		registeredInstalledProducts.remove(instance.getInstanceURN());
	    } catch (Exception e) {
		logger.finest("ServiceTag: "+installedProductName+" cannot be deleted");
	    }
	}
    }

    /**
     * Unregister a collection of MBeans in the ST Registry.
     */
    public void unregister(String collectionId, CMM_MBean node) {
	if (stActivated != true) {
	    return;
	}
	try {
	    // If the MBean is not null, we must call the method unregister with
	    // all the attributes read on this MBean
	    String productName = null;
	    String productVersion = null;
	    String productIdentifyingNumber = null; // optionnal
	    String productIntallPath = null;

	    if (node != null) {
		productName = (String)node.getAttribute(PRODUCT_NAME);
		productVersion = (String)node.getAttribute(PRODUCT_VERSION);
		// As in register, the identifying number is optional, so a missing one leaves it null.
		try {
		    productIdentifyingNumber = 
			(String)node.getAttribute(PRODUCT_ID);
		} catch (AttributeNotFoundException a) {
		    logger.finest("ServiceTag: InstalledProduct Attribute Not found"+a.getMessage());
		}
		productIntallPath = 
		    (String)node.getAttribute(PRODUCT_INSTALLLOCATION);

		unregister(collectionId, productName, productVersion, 
			   productIdentifyingNumber, productIntallPath);

	    } else {
		logger.finest("ServiceTag: installedProduct is null");
	    }
	} catch (AttributeNotFoundException a) {
	    logger.finest("ServiceTag: InstalledProduct Attribute Not found"+a.getMessage());
	} catch (MBeanException b) {
	    logger.finest("ServiceTag: InstalledProduct Mbean not found"+b.getMessage());
	} catch (ReflectionException c) {
	    logger.finest("ServiceTag: Reflection problem"+c.getMessage());
	}
    }

    /**
     * Check if a product is registered in the ST Registry.
     * return the ST instance matching the product or null if
     * the product is not registered.
     */
    public ServiceTag isRegistered(String productName, 
				   String productVersion, 
				   String productInstallPath,
				   String productURN) {
	if (stActivated != true) {
	    return null;
	}
	String[] productInstances = null;
	ServiceTag serviceTagTemp = null;

	try {
	    productInstances = 
		(String[])stHelper.getProductInstances(productURN, stEnv);
	} catch (Exception e) {
	    logger.finest("ServiceTag: Cannot get ST Product instances");
	    return null;
	}
	// An empty result from the registry means no tag exists for this URN.
	if (productInstances.length == 0) {
	    return null;
	}
	int i = 0;
	boolean found = false;
	// Stops at the first match; tags that cannot be read are skipped instead of ending the search.
	while ((i < productInstances.length) && (found == false)) {
	    serviceTagTemp = new ServiceTag();
	    serviceTagTemp.setInstanceURN(productInstances[i]);
	    try {
		stHelper.getServiceTag(serviceTagTemp, stEnv);
	    } catch (Exception e) {
		logger.finest("ServiceTag: Cannot get the ServiceTag "+
		    serviceTagTemp.toString());
		i++;
		continue;
	    }
	    if ((serviceTagTemp.getProductName().equals(productName)) &&
		(serviceTagTemp.getProductVersion().equals(productVersion)) &&
		(serviceTagTemp.getProductDefinedInstanceID().equals(productInstallPath)) &&
		(serviceTagTemp.getProductURN().equals(productURN))) {
		found = true;
	    }
	    i++;
	}
	// serviceTagTemp holds the last tag read, so it is returned only when the flag confirms it
	// matched.
	if (found == true) {
	    return serviceTagTemp;
	} else {
	    return null;
	}
    }

    /**
     * Checks if ServiceTag is enabled.
     */
    public boolean isUserEnabled() {
	return MfConfig.getConfig().getServiceTagEnable();
    }

    /**
     * Checks if ServiceTag is correctly initialized.
     */
    public boolean isEnabled() {
	return stActivated;
    }

    /**
     * Gets the ST Registry.
     */
    public String getRegistry() {
	String st = null;
	if (stActivated == true) {
	    st = stEnv.getRegistry();
	}
	return st;
    }

    /**
     * Gets the ST Environnment.
     */
    public String getStEnv() {
	String st = null;
	if (stActivated == true) {
	    st = stEnv.toString();
	}
	return st;
    }

    /**
     * Stops the ServiceTag service. Make the service unavailable.
     */
    public void stop() {
	if (stActivated == true) {
	    stHelper.close(stEnv);
	}
	// After stop the helper and environment are null and the service is marked inactive, so later
	// calls return early; the next getService builds it again.
	stHelper = null;
	stEnv = null;
	stActivated = false;
	service = null;
    }

    /**
     * Gets the list of the Installed Product registered.
     */
    public Map getRegisteredInstalledProduct() {
	if (stActivated == true) {
	    return registeredInstalledProducts;
	} else {
	    return null;
	}
    }

    /**
     * Removes all registered ST from the ST Registry
     */
    public void reset() {
	if (stActivated == true) {
	    // Each tag is fetched before deletion so the delete works on the full stored record; a
	    // failed one is printed and the loop moves on.
	    Iterator i = registeredInstalledProducts.keySet().iterator();
	    ServiceTag st = null;
	    String key = null;
	    while (i.hasNext()) {
		st = new ServiceTag();
		key = (String)i.next();
		st.setInstanceURN(key);
		try {
		    stHelper.getServiceTag(st, stEnv);
		    stHelper.deleteServiceTag(st, stEnv);
		} catch (ServiceTagException e) {
		    e.printStackTrace();
		}
	    }
	    // The map is cleared even when some deletions failed.
	    registeredInstalledProducts.clear();
	}
    }

    // singleton instance of the registration service
    private static MfServiceTagRegistration service = null;

    /**
     * Gets the unique instance of the registration service.
     */
    public static MfServiceTagRegistration getService() {
	if (service == null) {

	    service = new MfServiceTagRegistration();

	    // isActivated is never changed from true, so this warning depends only on that field, not
	    // on stActivated.
	    if (service.isActivated == false) {
		logger.warning("ServiceTag: ServiceTag registration is disabled");
	    }
	}
	return service;
    }

    // **********************************************************************
    //
    // Private Methods
    //
    // **********************************************************************
    /**
     * Reads the user setting and initializes the ServiceTag environment.
     */
    private MfServiceTagRegistration() {

	// The user activates/disactivates the serviceTag service through the 
	// configuration.
	stActivated = isUserEnabled();
	logger.info("ServiceTag: User property = " + Boolean.toString(stActivated));

	if (stActivated==true) {

	    // the user asks ServiceTag enabling 
	    // try to load the classes
	    logger.finest("ServiceTag: Check if possible");
	    try {
		// getStClassLoader returns null when unsupported, which the check below also treats as
		// deactivated.
		stLoader = MfStClassLoader.getStClassLoader();
	    } catch (Exception e) {
		logger.info("ServiceTag: ServiceTag registration is disactivated");
		logger.info("ServiceTag: Please check the supported platforms and the ServiceTag packages");
		stActivated = false;
	    }
	    if (stLoader != null && stLoader.isEnabled()) {
		try {
		    // Instanciate the ServiceTagEnv
		    stEnv = new ServiceTagEnv();
		    stHelper = new ServiceTagHelper();
		    stHelper.initServiceTagEnv(stEnv);
		    // A helper that returns without setting the initialized flag is still treated as a
		    // failed setup.
		    if (stEnv.getInitializedFlag()!=true) {
			stActivated = false;
		    }
		} catch (Exception e) {
		    logger.info("ServiceTag: Cannot initialize servicetag feature");
		    stActivated = false;
		}
	    } else { // stLoader.isEnabled()
		stActivated = false;
	    }

	    // Get the swId to servicetag uuid configuration mapping
	    swConfig = MfSwordFishIdConfiguration.getService();
	    // The ID mapping is needed by both register and unregister, so without it the whole
	    // feature is turned off.
	    if (swConfig == null) {
		logger.info("ServiceTag: ServiceTag metadatauuids properties cannot be loaded");
		logger.info("ServiceTag: ServiceTag is disabled");
		stActivated = false;
	    }
	}
    }

    private static String MF_SOURCE_FLAG = ((MfAgentNode.getOSType().
	equals("SunOS"))?"mfwk":
	(MfAgentNode.getOSType().
	equals("Linux"))?"mfwk":"unknown");

    //
    // Variables.
    //

    // Logger to Use.
    private static Logger logger = MfLogService.getLogger("MfServiceTag");
    private static String className = "MfServiceTagRegistration";

    // Constants.
    private static String PRODUCT_NAME = "ProductName";
    private static String PRODUCT_VENDOR = "ProductVendor";
    private static String PRODUCT_VERSION = "ProductVersion";
    private static String PRODUCT_ID = "ProductIdentifyingNumber";
    private static String PRODUCT_SOURCE_ID = "Source";
    private static String PRODUCT_INSTALLDATE = "InstallDate";
    /**
     * The install location is read from the CollectionID attribute, which also serves as the tag's
     * product defined instance ID.
     */
    private static String PRODUCT_INSTALLLOCATION = "CollectionID";
    private static String SERVICE_TAG_CLASSNAME = 
	"com.sun.servicetag.ServiceTag";
    private static String SERVICE_TAG_ENV_CLASSNAME = 
	"com.sun.servicetag.ServiceTagEnv";
    private static String SERVICE_TAG_HELPER_CLASSNAME = 
	"com.sun.servicetag.ServiceTagHelper";
    private static String SERVICE_TAG_EXCEPTION_CLASSNAME = 
	"com.sun.servicetag.ServiceTagException";

    private static String ST_CONTAINER = "Global";
    private static String ST_NOT_MAPPED = "Unknown";
    private static String ST_SMI_VENDOR = "Sun Microsystems, Inc.";


    // Flag to track if ServiceTag is correctly initialized.
    private boolean isActivated = true;

    private Map swordFishIds = new Hashtable();

    // ServiceTag parser.
    private MfSwordFishIdConfiguration swConfig = null;
    private MfConfig config = null;

    // Flag to activate ServiceTag feature.
    boolean stActivated = true;

    // ServiceTag loader.
    private MfStClassLoader stLoader = null;

    // Refers to ServiceTagEnv class.
    private ServiceTagEnv stEnv = null;

    // Refers to ServiceTagHelper class.
    private ServiceTagHelper stHelper = null;

    // List of register ServiceTag objects.
    private static Map registeredInstalledProducts = new Hashtable();

}
