/*
 * Holds fixed build metadata as public string fields. get() returns a new instance on each call,
 * so changing one caller's fields never affects another's.
 */
package com.sun.directory.proxy.dpcfg;

/** Information class describing the build in which this class is found. */
public class DpcfgBuildInfo {
    public String build_copyright = "Copyright (c) 2010, Oracle and/or its affiliates. All rights reserved.";
    public String build_name = "dpcfg";
    public String build_date = "2010.0630.2145";
    public String build_branch = "DSEE701Branch";
    public String build_uname = "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    public String build_user = "";
    public String build_identifier = "11.1.1.3.0";
    
    public static DpcfgBuildInfo get() {
	return new DpcfgBuildInfo();
    }
}
