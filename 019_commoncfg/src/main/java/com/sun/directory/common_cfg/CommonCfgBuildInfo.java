/*
 * Holds fixed build metadata for the common_cfg module as public string fields, and get() builds a
 * new instance on every call.
 */
package com.sun.directory.common_cfg;

public class CommonCfgBuildInfo {

    public String build_copyright =     "Copyright (c) 2010, Example Vendor and/or its affiliates. All rights reserved.";
    public String build_name =          "common_cfg";
    public String build_date =          "2010.0630.2145";
    public String build_branch =        "DSEE701Branch";
    public String build_uname =         "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    public String build_user =          "";
    public String build_identifier =    "11.1.1.3.0"; 
    /**
     * Each call returns a separate object, so a caller that changes a field does not affect what
     * other callers get.
     */
    public static CommonCfgBuildInfo get() { return new CommonCfgBuildInfo(); }
}
