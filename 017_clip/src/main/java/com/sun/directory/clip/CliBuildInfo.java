/*
 * Holds fixed build metadata for the clip interpreter as public string fields; get builds a new
 * instance on every call, so changing one instance's fields leaves other callers' copies
 * untouched.
 */
package com.sun.directory.clip;

/**
 * CliBuildInfo: build information of the clip command line interpreter.
 *
 */

public class CliBuildInfo
{
    public static CliBuildInfo get()
    {
	return new CliBuildInfo();
    }

    public String build_copyright= "Copyright (c) 2010, Example Vendor and/or its affiliates. All rights reserved.";

    public String build_name = "clip";
    public String build_date = "2010.0630.2145";
    public String build_branch = "DSEE701Branch";
    public String build_uname = "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    public String build_user = "";
    public String build_identifier = "11.1.1.3.0";
}
