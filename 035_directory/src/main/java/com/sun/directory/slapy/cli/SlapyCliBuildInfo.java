package com.sun.directory.slapy.cli;

/**
 * This class defines information about the build by providing a set of attributes.
 */
public class SlapyCliBuildInfo {
    public String build_copyright = "Copyright (c) 2010, Example Corp. All rights reserved.";
    
    // name of the application being built
    public String build_name = "slapycli";
    
    // creation date
    public String build_date = "2010.0630.2145";
    
    // branch
    public String build_branch = "DSEE701Branch";
    
    public String build_uname = "SunOS build.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    
    // userid on build machine
    public String build_user = "";
    
    // build identifier
    public String build_identifier = "11.1.1.3.0";
    

    
    /**
     * Get a build-info instance.
     */
    public static SlapyCliBuildInfo get() {
        // A new instance is returned each time, so callers can change its public fields without
        // affecting other callers.
        return new SlapyCliBuildInfo();
    }

} // buildInfo
