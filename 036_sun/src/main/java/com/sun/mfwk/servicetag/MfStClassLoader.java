package com.sun.mfwk.servicetag;

import com.sun.mfwk.MfAgentNode;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

/**
 * Class to manage ServiceTag classes (load classes, create instance).
 */

public class MfStClassLoader {

    /**
     * Get the mfServiceTagLoader instance.
     */
    public static MfStClassLoader getStClassLoader() throws Exception {

	// Created once; later calls return the cached loader, or null again after a failed attempt,
	// retrying each time.
	if (stLoader == null) {
	    // Support and class availability must both hold; only then is the loader marked enabled.
	    if (isSupported() && isStClassLoaded()) { // possible to run with st
		stLoader = new MfStClassLoader();
		stLoader.isEnabled = true;
	    } else { // not possible to run than ServiceTag
		logger.finest("ServiceTag: ServiceTag registration is not activated");
	    }
	}
	return stLoader;
    }

    /**
     * Returns true if mfServiceTagLoader instance is enbbaled.
     */
    public boolean isEnabled() {
	return isEnabled;
    }

    // Tests if the OS/kernel is supported.
    private static boolean isSupported() {

	String osType = MfAgentNode.getOSType();
	String osArch = MfAgentNode.getOSArch();
	String osVersion = MfAgentNode.getOSVersion();
	boolean isUserEnabled = mfConfig.getServiceTagEnable();
	String mfBaseDir = mfConfig.getBaseDir();

	// Only the OS type decides support; architecture, version and base directory are read but do
	// not affect the result.
	if (!osType.equals("SunOS") && !osType.equals("Linux")) {
	    // ServiceTag not supported 
	    logger.warning("ServiceTag: ServiceTag registration is supported on SOLARIS and LINUX");
	    return false;
	}

	// at this point ST is supported
	logger.finest("ServiceTag: Check the supported OS : OK");

	return true;
    }

    // Try to get the loaded classes.
    public static boolean isStClassLoaded() {
	try {
	    // Throwable is caught so that a linkage error from a missing package counts as not loaded
	    // instead of propagating.
	    Class.forName(SERVICE_TAG_CLASSNAME);
	    Class.forName(SERVICE_TAG_ENV_CLASSNAME);
	    Class.forName(SERVICE_TAG_HELPER_CLASSNAME);
	    Class.forName(SERVICE_TAG_EXCEPTION_CLASSNAME);
	} catch(Throwable t) {
	    logger.info("ServiceTag: ServiceTag classes cannot be loaded "
			+ t.getMessage());
	    logger.info("ServiceTag: Please check your ServiceTag packages installation");
	    return false;
	}
	return true;
    }

    //
    // Constants.
    //

    // Logger to Use.
    private static Logger logger = MfLogService.getLogger("MfServiceTag");
    private static String className = "MfStClassLoader";

    // MfStClassLoader instance.
    private static MfStClassLoader stLoader = null;

    // MfwkConfig parser.
    private static MfConfig mfConfig = MfConfig.getConfig();

    // Classes of the ServiceTag.
    private static Class clServiceTagException = null;
    private static Class clServiceTag = null;
    private static Class clServiceTagEnv = null;
    private static Class clServiceTagHelper = null;
    
    private static String SERVICE_TAG_CLASSNAME = "com.sun.servicetag."
	+ "ServiceTag";
    private static String SERVICE_TAG_ENV_CLASSNAME = "com.sun.servicetag."
	+ "ServiceTagEnv";
    private static String SERVICE_TAG_HELPER_CLASSNAME = "com.sun.servicetag."
	+ "ServiceTagHelper";
    private static String SERVICE_TAG_EXCEPTION_CLASSNAME = "com.sun."
	+ "servicetag.ServiceTagException";

    private static String MF_DEFAULT_BASEDIR = "/opt";
	
    // Flag to track if ServiceTag feature is activated or not.
    private boolean isUserEnabled = true;
    private boolean isEnabled = false;
}
