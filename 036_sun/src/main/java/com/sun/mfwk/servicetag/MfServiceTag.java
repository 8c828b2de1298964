package com.sun.mfwk.servicetag;

import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.config.MfConfig;

import java.util.Date;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Class to manage the ServiceTag registration.
 */
public class MfServiceTag implements MfServiceTagMBean {

    /**
     * Constructor.
     */
    private MfServiceTag() {
	// The registration service is only touched when the ServiceTag classes resolve; otherwise
	// every method below falls back to a neutral result instead of failing on a missing class.
	if (MfStClassLoader.isStClassLoaded()) {
	    stRegistration = MfServiceTagRegistration.getService();
	    isLoaded = true;
	}
    }

    /**
     * Returns the singleton instance.
     */
    public static MfServiceTag getService() {
	// Lazy creation is not synchronized, so two first callers on different threads could each
	// build an instance.
	if (service == null) {
	    service = new MfServiceTag();
	}
	return service;
    }

    //
    // Methods related to ServiceTag.
    //

    /**
     * Returns true if the user enabled ServiceTag.
     */
    public boolean isUserEnabled() {
	if (isLoaded) {
	    return stRegistration.isUserEnabled();
	} else {
	    // Without the ServiceTag classes, the user setting is still reported straight from the
	    // configuration.
	    return MfConfig.getConfig().getServiceTagEnable();
	}
    }

    /**
     * Return true if platform supported and ServiceTag loaded.
     */
    public boolean isEnabled() {
	if (isLoaded) {
	    return stRegistration.isEnabled();
	} else {
	    // Being enabled needs the classes loaded, so this is false whenever they are absent.
	    return false;
	}
    }

    /**
     *  Returns the service tag registry URI.
     */
    public String getRegistry() {
	if (isLoaded) {
	    return stRegistration.getRegistry();
	} else {
	    return null;
	}
    }

    /**
     *  Returns the service tag environment.
     */
    public String getStEnv() {
	if (isLoaded) {
	    return stRegistration.getStEnv();
	} else {
	    return null;
	}
    }

    /**
     *  Returns the list of registered instances.
     */
    public Map getRegisteredInstalledProduct() {
	// Returns null, not an empty map, when the classes are absent; callers must check.
	if (isLoaded) {
	    return stRegistration.getRegisteredInstalledProduct();
	} else {
	    return null;
	}
    }

    /**
     *  Deletes all the instances stored in this Object.
     */
    public void reset() {
	if (isLoaded) {
	    stRegistration.reset();
	}
    }

    /**
     * Registers a CMM_MBean.
     */ 
    public void register(String collectionId, CMM_MBean node) {
	if (isLoaded) {
	    stRegistration.register(collectionId, node);
	}
    }

    /**
     * Registers an instance with informations.
     */ 
    public void register(String collectionId,
			 String installedProductName,
			 String installedProductVersion,
			 String installedProductIdentifyingNumber,
			 Date installedProductInstallTime,
			 String installedProductInstallLocation,
			 String installedProductVendor,
			 String installedProductSource) {
	if (isLoaded) {
            stRegistration.register(collectionId,
                installedProductName,
                installedProductVersion,
                installedProductIdentifyingNumber,
                installedProductInstallTime,
                installedProductInstallLocation,
                installedProductVendor,
                installedProductSource);
	}
    }

    /** 
     * Unregisters an instance.
     */
    public void unregister(String collectionId,
			   String installedProductName,
			   String installedProductVersion,
			   String installedProductIdentifyingNumber,
			   String installedProductInstallLocation) {
	if (isLoaded) {
            stRegistration.unregister(collectionId,
                installedProductName,
                installedProductVersion,
                installedProductIdentifyingNumber,
                installedProductInstallLocation);
	}
    }

    /** 
     * Unregisters a CMMMBean.
     */
    public void unregister(String collectionId, CMM_MBean node) {
	if (isLoaded) {
            stRegistration.unregister(collectionId, node);
	}
    }

    /**
     * Stops the MfServiceTag.
     */
    public void stop() {
	if (isLoaded) {
	    stRegistration.stop();
	}
	// A module that starts again gets a new, initialized service.
	service = null;
    }

    //
    // Variables.
    //

    // Singleton instance.
    private static MfServiceTag service = null;

    // Service tag registration manager.
    private MfServiceTagRegistration stRegistration = null;

    // Flag to test the loading of the ServiceTag class.
    private boolean isLoaded = false;

    //
    // ObjectName.
    //

    public static ObjectName objectName = null;
   
    static {
	try {
	    // The name is a constant literal, so construction is not expected to throw.
	    objectName = new ObjectName("com.sun.mfwk:type=mfServiceTagRegistration");
	} catch (Exception e) { // No exception possible here.
	}
    }
}
