package com.sun.web.admin.configurator;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * This class is used to determine the runtime OS and CPU type.
 */
public class PlatformSupport {

    /**
     * Check to see if we're on a Window system.
     * @param env A map of the environment variables
     */
    public static boolean isWindows(Map env) {
        return isSpecificOS(env, Constants.WS_OS_WINDOWS);
    }

    /**
     * Check to see if we're on a 64-bit Linux platform
     * @param env A map of the environment variables
     */
    public static boolean isLinux64(Map env) {
        return isSpecificOS(env, Constants.WS_OS_LINUX64);
    }

    /**
     * A missing key means false. Any value that is not a Boolean throws ClassCastException.
     */
    public static boolean isSpecificOS(Map env, String os) {
        Boolean isSpecificOS = (Boolean) env.get(os);
        if (isSpecificOS == null) {
            return false;
        } else {
            return isSpecificOS.booleanValue();
        }
    }

    /**
     * setupTokens needs WS_INSTALL_ROOT to be in the map already.
     */
    public static void setupEnvironment(Map env) {
        setupTokens(env);
        setupPlatformDefines(env);
    }

    private static void setupTokens(Map env) {
        /* Set the product name and version. */
        env.put(Constants.INT_PRODUCT_BRAND_NAME, 
                                    "Sun Java System Web Server");
        // Version and build values are fixed literals, the same on every run.
        env.put(Constants.INT_PRODUCT_VERSION, "7.0");
        env.put(Constants.INT_PRODUCT_FULL_VERSION, "7.0U8");
        env.put(Constants.INT_PRODUCT_UPDATE_ID, "U8");
        env.put(Constants.INT_PRODUCT_BUILD_NUM, "B01/20/2010 11:23");
        env.put(Constants.INT_PRODUCT_UPT_ID, Constants.PRODUCT_UPT_ID);
	// These JES paths are colon-separated and set on every platform, including Windows.
	env.put(Constants.INT_JES_BINPATH, "/usr/sfw/bin");
	env.put(Constants.INT_JES_LIBPATH, "/usr/lib/mps/secv1:/usr/lib/mps:/usr/lib/mps/sasl2");
	env.put(Constants.INT_JES_LIBPATH_64, "/usr/lib/mps/secv1/64:/usr/lib/mps/64:/usr/lib/mps/sasl2/64");
	env.put(Constants.INT_JES_SERVER_CP, "/usr/sfw/lib/ant/ant.jar:/usr/share/lib/ktsearch.jar:/opt/SUNWjax/share/lib/jaxws-api.jar:/opt/SUNWjax/share/lib/jaxws-rt.jar:/opt/SUNWjax/share/lib/jaxws-tools.jar:/opt/SUNWjax/share/lib/jsr181-api.jar:/opt/SUNWjax/share/lib/jsr250-api.jar:/opt/SUNWjax/share/lib/jaxb-api.jar:/opt/SUNWjax/share/lib/jaxb-impl.jar:/opt/SUNWjax/share/lib/jaxb-xjc.jar:/opt/SUNWjax/share/lib/sjsxp.jar:/opt/SUNWjax/share/lib/jsr173_api.jar:/opt/SUNWjax/share/lib/saaj-api.jar:/opt/SUNWjax/share/lib/saaj-impl.jar:/opt/SUNWjax/share/lib/xmldsig.jar:/opt/SUNWjax/share/lib/xmlsec.jar:/opt/SUNWjax/share/lib/xws-security.jar:/opt/SUNWjax/share/lib/xws-security_jaxrpc.jar:/opt/SUNWjax/share/lib/wss-provider-update.jar:/opt/SUNWjax/share/lib/security-plugin.jar:/opt/SUNWjax/share/lib/FastInfoset.jar:/opt/SUNWjax/share/lib/relaxngDatatype.jar:/opt/SUNWjax/share/lib/resolver.jar:/usr/share/lib/mail.jar:/usr/share/lib/activation.jar");
	env.put(Constants.INT_JES_ADMIN_CP, "/usr/sfw/lib/ant/ant.jar:/usr/share/lib/ktsearch.jar:/usr/share/lib/mps/secv1/jss4.jar:/usr/share/lib/ldapjdk.jar:/opt/SUNWjdmk/5.1/lib/jmxremote_optional.jar:/opt/SUNWjdmk/5.1/lib/jdmkrt.jar:/opt/SUNWmfwk/lib/mfwk_instrum_tk.jar");
	env.put(Constants.INT_JES_CLI_CP, "/opt/SUNWjdmk/5.1/lib/jmxremote_optional.jar");
	env.put(Constants.INT_JES_ANT_CP, "/usr/sfw/lib/ant/ant.jar");
	env.put(Constants.INT_JES_MFWK_HOME, "/opt/SUNWmfwk");
	env.put(Constants.INT_JES_PATCH_ID, "125438-19");

        /* Set the product installation date */
        env.put(Constants.INT_PRODUCT_INSTALL_DATE, 
                    Long.toString(new Date().getTime()));
        
        /* Set up the INT_ENV_PATH used by the wsenv script. */
        String wsRoot = (String) env.get(Constants.WS_INSTALL_ROOT);
        // Runs after INT_PRODUCT_INSTALL_DATE is set to the current milliseconds, so each call
        // stamps a new date. An install root of "/opt/ws" gives "/opt/ws/lib"; if the root is
        // absent the result is "null/lib".
        env.put(Constants.INT_ENV_PATH, wsRoot + '/' + Constants.LIB_DIR);
    }

    public static void setupPlatformDefines(Map env) {
        determinePlatform(env);
    }

    public static String getOSScriptName(String shellScript, 
            boolean isWindows) {
        // "bin/startserv" becomes "bin/startserv.bat".
        if (isWindows) {
            return shellScript + ".bat";
        } else {
            return shellScript;
        }
    }

    public static void determinePlatform(Map env) {
        String thisPlatform = Constants.WS_OS_PREFIX + 
            Constants.OSNAME.toUpperCase();
        String libSuffix = Constants.DEF_LIB_SUFFIX;

        /* Set the current platform. */
        if (!env.containsKey(thisPlatform)) {
            // Detection is skipped if the os.name-derived key is already present. On Windows that
            // key is replaced below and never stored, so repeat calls there run detection again.
            boolean isX86 = false;

            // Any other architecture, such as "sparc", leaves isX86 false.
            if (Constants.OSARCH.equals("x86") ||
                Constants.OSARCH.equals("i386")     ||
                Constants.OSARCH.equals("x86_64")   ||
                Constants.OSARCH.equals("amd64")    ||
                Constants.OSARCH.equals("em64t")    ||
                Constants.OSARCH.equals("i686")) {

                isX86 = true;
            }

            // Stored as a Boolean because isSpecificOS casts map values to Boolean.
            env.put(Constants.WS_CPU_x86, new Boolean(isX86));

            /*
             * check the OS name (a little hairy)
             *  note we use the startsWith() test cuz all the actual
             *  windows names seem to have () after the base name
             */

            if (Constants.OSNAME.startsWith(Constants.WINDOWS)) {
                // All Windows variants, e.g. "Windows XP", collapse to the single WS_OS_WINDOWS
                // key.
                thisPlatform = Constants.WS_OS_WINDOWS;
                libSuffix = Constants.DLL_SUFFIX;
                env.put(Constants.WS_OS_UNIX, Boolean.FALSE);
                env.put(Constants.WS_LIB_SUFFIX, Constants.DLL_SUFFIX);
                // This is the class-path separator for generated scripts.
                env.put(Constants.INT_JAVA_SEP, ";");
            } else {
                /* Everything else is based on UNIX */
                env.put(Constants.WS_OS_UNIX, Boolean.TRUE);
                env.put(Constants.INT_JAVA_SEP, ":");
    
                if (Constants.OSNAME.startsWith(Constants.HPUX)) {
                    // HP-UX uses "sl"; every other UNIX keeps "so".
                    libSuffix = Constants.HPUX_LIB_SUFFIX;
                }
                // The Windows branch sets its own suffix above, so this line only covers UNIX.
                env.put(Constants.WS_LIB_SUFFIX, libSuffix);
    
                /* RedHat Enterprise Linux and SuSE Enterprise Linux.*/
                if (Constants.OSNAME.startsWith(Constants.LINUX)) {
                    // if redhat-release found, env.put RedHat flag
                    if (new File("/etc/redhat-release").exists()) {
                        // Red Hat is checked first, so if both release files exist only the Red
                        // Hat flag is set.
                        env.put(Constants.WS_OS_LINUX_REDHAT, Boolean.TRUE);
                    // if SuSE-release found, env.put SuSE flag
                    } else if (new File("/etc/SuSE-release").exists()) {
                        env.put(Constants.WS_OS_LINUX_SUSE, Boolean.TRUE);
                    } 

                    // The system type is fixed to i86pc, so this never matches
                    if ("i86pc".equals(Constants.ARCH_LINUX64)) {
                        env.put(Constants.WS_OS_LINUX64, Boolean.TRUE);
                    }
                }
            }

            /* Now set the OS platform variable. */
            env.put(thisPlatform, Boolean.TRUE);
        }
    }

    /*
     * Return whether or not we're running as root user.
     */
    public static boolean isRootUser() {
        // USER_NAME is read at class initialization, and the match is case-sensitive.
        return USER_NAME.equals(Constants.WS_OS_ROOT_USER); 
    }

    /* Get the current user name for determining if we're running
       as root */
    private static final String USER_NAME = System.getProperty("user.name");
}
