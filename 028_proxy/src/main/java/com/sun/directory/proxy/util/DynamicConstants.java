package com.sun.directory.proxy.util;

/**
 * This class contains the dynamically generated constants used by DPS.
 */
public class DynamicConstants  {

    /** DEBUG build flag.
     */
    public static final boolean DEBUG_BUILD = false;


    /** DEBUG build exception flag.
     */
    public static final boolean DEBUG_EXCEPTIONS = false;


    /** Plugins supported flag.
     */
    public static final boolean ENABLE_PLUGINS = true;

    /** The LDAP Stats are enable/disable
     */
    public static final boolean ENABLE_STATS = true;


    /** PDS Product release ID.
     */
    public static final String RELEASE_ID = "11.1.1.3.0";

    /** PDS Product build ID.
     */
    public static final String BUILD_ID = "11.1.1.3.0";

    /** Build date (encoded as a String).
     */
    public static final String BUILD_DATE = "2010.0630.2146";
    

}
