/*
 * Holds fixed build identification strings, all assigned as constants in the constructor.
 */
package com.sun.web.admin.directory.dcc;

/**
 * DCC application build info.
 */
public class DccAppBuildInfo {
    public String build_copyright;
    public String build_name;
    public String build_date;
    public String build_branch;
    public String build_uname;
    public String build_user;
    public String build_identifier;   

    public DccAppBuildInfo() {
    	build_copyright="Copyright (c) 2010, Oracle and/or its affiliates. All rights reserved.";
    	build_name="dccapp";
    	build_date="2010.0630.2145";
    	build_branch="DSEE701Branch";
    	build_uname="SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    	build_user="";
    	build_identifier="11.1.1.3.0";
    }

    /**
     * Returns a new instance on each call, so a caller that changes the public fields does not
     * affect other callers.
     */
    public static DccAppBuildInfo get() {
        return new DccAppBuildInfo();
    }
}
