/*
 * Holds fixed descriptive strings about this tool's build as public fields. get returns a new
 * instance on every call, so a change to one instance's fields is not seen by another.
 */
package com.sun.directory.proxy.dpcfg.cli;

public
class DpcfgCliBuildInfo {

    public String build_copyright = "Copyright (c) 2010, Oracle and/or its affiliates. All rights reserved.";
    public String build_name = "dpcfgcli";
    public String build_date = "2010.0630.2145";
    public String build_branch = "DSEE701Branch";
    public String build_uname = "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    public String build_user = "";
    public String build_identifier = "11.1.1.3.0";

    public static DpcfgCliBuildInfo get() {
        return new DpcfgCliBuildInfo();
    }

}
