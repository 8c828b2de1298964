/*
 * Fills a shared configuration map with product tokens under INT_ keys and platform flags under
 * WS_ keys, and reads those flags back as booleans. setupEnvironment runs setupTokens first and
 * then determinePlatform, through setupPlatformDefines, on the same map. setupTokens reads
 * WS_INSTALL_ROOT from that map, so the caller must put it there first. isWindows, isLinux64 and
 * isSpecificOS give useful answers only after determinePlatform has set the flags.
 */
package com.sun.web.admin.configurator;

import com.sun.web.admin.util.ServerVersion;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class PlatformSupport {

    public static boolean isWindows(Map variables) {
        return isSpecificOS(variables, "WS_OS_WINDOWS");
    }

    public static boolean isLinux64(Map variables) {
        return isSpecificOS(variables, "WS_OS_LINUX64");
    }

    /**
     * A missing key or a null value gives false, so an OS flag that was never set reads as false;
     * a non-Boolean value under the key throws ClassCastException from the cast.
     */
    public static boolean isSpecificOS(Map variables, String key) {
        boolean isTarget = false;
        Boolean b = (Boolean) variables.get(key);
        if (b != null) {
            isTarget = b.booleanValue();
        }
        return isTarget;
    }

    public static void setupEnvironment(Map variables) {
        // Setup INT variables
        setupTokens(variables);

        // Setup WS_ variables
        setupPlatformDefines(variables);

    }

    /**
     * If WS_INSTALL_ROOT is absent, installRoot is null and INT_ENV_PATH becomes "null/lib".
     */
    private static void setupTokens(Map env) {
        // Product info
        env.put("INT_PRODUCT_BRAND_NAME",  ServerVersion.serverProductID );
        env.put("INT_PRODUCT_VERSION", ServerVersion.serverMajorVersion + "." + ServerVersion.serverMinorVersion);
        // With ServerVersion's values 7, 0 and 8, this gives "7.0U8", INT_PRODUCT_VERSION gives
        // "7.0" and INT_PRODUCT_UPDATE_ID gives "U8".
        env.put("INT_PRODUCT_FULL_VERSION", ServerVersion.serverMajorVersion + "." + ServerVersion.serverMinorVersion + "U" + ServerVersion.serverSPVersion);
        env.put("INT_PRODUCT_UPDATE_ID", "U" + ServerVersion.serverSPVersion);
        env.put("INT_PRODUCT_BUILD_NUM", "B" + ServerVersion.serverBuildNumber);
	// This is the same UUID that RegistrationUtil puts after "urn:uuid:" in productURN.
	env.put("INT_PRODUCT_UPT_ID", "9ea24880-d448-4c29-9b14-e8c0a67dcac8");
        
        env.put("INT_JES_BINPATH", "/opt/sun/private/bin");
        env.put("INT_JES_LIBPATH", "/opt/sun/private/lib:/opt/sun/private/share/lib:/opt/sun/lib");
        env.put("INT_JES_LIBPATH_64", "");
        env.put("INT_JES_SERVER_CP", "/opt/sun/share/lib/ant.jar:/opt/sun/private/share/lib/ktsearch.jar:/opt/sun/share/lib/jaxws-api.jar:/opt/sun/share/lib/jaxws-rt.jar:/opt/sun/share/lib/jaxws-tools.jar:/opt/sun/share/lib/jsr181-api.jar:/opt/sun/private/share/lib/jsr250-api.jar:/opt/sun/share/jaxb/lib/jaxb-api.jar:/opt/sun/share/jaxb/lib/jaxb-impl.jar:/opt/sun/share/jaxb/lib/jaxb-xjc.jar:/opt/sun/share/lib/sjsxp.jar:/opt/sun/share/lib/jsr173_api.jar:/opt/sun/share/lib/saaj-api.jar:/opt/sun/share/lib/saaj-impl.jar:/opt/sun/share/lib/xmldsig.jar:/opt/sun/share/lib/xmlsec.jar:/opt/sun/share/lib/xws-security.jar:/opt/sun/share/lib/xws-security_jaxrpc.jar:/opt/sun/share/lib/wss-provider-update.jar:/opt/sun/share/lib/security-plugin.jar:/opt/sun/share/lib/FastInfoset.jar:/opt/sun/private/share/lib/relaxngDatatype.jar:/opt/sun/share/lib/resolver.jar:/opt/sun/share/lib/mail.jar:/opt/sun/share/lib/activation.jar");
        env.put("INT_JES_ADMIN_CP", "/opt/sun/share/lib/ant.jar:/opt/sun/private/share/lib/ktsearch.jar:/opt/sun/private/share/lib/jss4.jar:/opt/sun/share/lib/ldapjdk.jar:/opt/sun/jdmk/5.1/lib/jmxremote_optional.jar:/opt/sun/jdmk/5.1/lib/jdmkrt.jar:/opt/sun/mfwk/share/lib/mfwk_instrum_tk.jar");
        env.put("INT_JES_CLI_CP", "/opt/sun/jdmk/5.1/lib/jmxremote_optional.jar");
        env.put("INT_JES_ANT_CP", "/opt/sun/share/lib/ant.jar");
        
        
        env.put("INT_JES_MFWK_HOME", "/opt/sun/mfwk");

        env.put("INT_JES_PATCH_ID", "125439-17");

        //product install time 
        Date cal = new Date();
        // Stores the milliseconds since the epoch at the time of the call as a decimal string, so
        // each call overwrites the previous value.
        env.put("INT_PRODUCT_INSTALL_DATE", Long.toString(cal.getTime()));

        String installRoot = (String) env.get("WS_INSTALL_ROOT");
        env.put("INT_ENV_PATH", installRoot + "/" + "lib" );
    
    }

    public static void setupPlatformDefines(Map variables) {
        determinePlatform(variables);
    }

    /**
     * For example, "startserv" becomes "startserv.bat" when windows is true and stays "startserv"
     * otherwise.
     */
    public static String getOSScriptName(String fName, boolean windows) {
        if (windows)
            return fName + ".bat";
        else
            return fName;
    }

    public static void determinePlatform(Map variables) {
        // Platform switches
        String key = "WS_OS_" + Constants.OSNAME.toUpperCase();
        // Returns before any other put when the map already holds WS_OS_ plus the upper-cased OS
        // name, for example WS_OS_SUNOS for "SunOS".
        if (variables.containsKey(key))
            return;

        String ls = "so";
        // True for every listed x86-family name, 32-bit and 64-bit alike, and stored as
        // WS_CPU_x86.
        boolean is64bit = Constants.OSARCH.equals("x86")
                || Constants.OSARCH.equals("i386")
                || Constants.OSARCH.equals("x86_64")
                || Constants.OSARCH.equals("amd64")
                || Constants.OSARCH.equals("em64t")
                || Constants.OSARCH.equals("i686");

        variables.put("WS_CPU_x86",
                new Boolean(is64bit));

        // Windows replaces the computed key with WS_OS_WINDOWS and uses "dll" and ";"; every other
        // OS counts as Unix and uses ":".
        if (Constants.OSNAME.startsWith("Windows")) {
            key = "WS_OS_WINDOWS";
            ls = "dll";
            variables.put("WS_OS_UNIX", Boolean.FALSE);
            variables.put("WS_LIB_SUFFIX", ls);
            variables.put("INT_JAVA_SEP", ";");
        } else {
            variables.put("WS_OS_UNIX", Boolean.TRUE);
            variables.put("INT_JAVA_SEP", ":");
            // HP-UX shared libraries take "sl"; all other Unix systems keep the default "so".
            if (Constants.OSNAME.startsWith("HP-UX")) {
                ls = "sl";
            }
            variables.put("WS_LIB_SUFFIX", ls);
            if (Constants.OSNAME.startsWith("Linux")) {
                // Red Hat is checked first, so at most one distribution flag is set, even if both
                // release files exist.
                if (new File("/etc/redhat-release").exists())
                    variables.put("WS_OS_LINUX_REDHAT", Boolean.TRUE);
                else if (new File("/etc/SuSE-release").exists())
                    variables.put("WS_OS_LINUX_SUSE", Boolean.TRUE);

                // Build architecture compared against the 64 bit Linux one
                if ("x86".equals("x86_64"))
                    variables.put("WS_OS_LINUX64", Boolean.TRUE);
            }
        }

        // Sets the final OS flag last: WS_OS_WINDOWS on Windows, otherwise WS_OS_ plus the
        // upper-cased OS name, such as WS_OS_LINUX.
        variables.put(key, Boolean.TRUE);
    }

    public static boolean isRootUser() {
        return USER_NAME.equals("root");
    }

    /**
     * Read once, when the class is initialized; isRootUser compares it exactly and
     * case-sensitively with "root".
     */
    private final static String USER_NAME = System.getProperty("user.name");
}
