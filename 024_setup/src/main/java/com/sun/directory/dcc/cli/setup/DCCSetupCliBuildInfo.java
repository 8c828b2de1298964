/*
 * Holds fixed build metadata for the setup command line tool as public string fields. Each call to
 * get() returns a new instance, so a caller that changes a field does not affect other callers.
 */
package com.sun.directory.dcc.cli.setup;

public class DCCSetupCliBuildInfo {

    public String build_copyright = 
      "Copyright (c) 2010, Example Corp and/or its affiliates. All rights reserved.";

    public String build_name = "dccsetup";

    public String build_date = "2010.0630.2145";

    public String build_branch = "DSEE701Branch";

    public String build_uname = 
      "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";

    public String build_user = "";

    public String build_identifier = "11.1.1.3.0";

    public DCCSetupCliBuildInfo() {
    }

    public static DCCSetupCliBuildInfo get() { 
        return new DCCSetupCliBuildInfo();
    }
}
