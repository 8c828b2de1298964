/*
 * Exposes fixed build strings as public, non-final instance fields. get returns a fresh instance
 * on each call, so changing a field of one instance affects no other.
 */
package com.sun.directory.common;

/**
 * Holds the build metadata of the common library as public fields.
 */
public class CommonBuildInfo {

    public String build_copyright =     "Copyright (c) 2010, Example Vendor and/or its affiliates. All rights reserved.";
    public String build_name =          "common";
    public String build_date =          "2010.0630.2145";
    public String build_branch =        "DSEE701Branch";
    public String build_uname =         "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    public String build_user =          "";
    public String build_identifier =    "11.1.1.3.0";

    public static CommonBuildInfo get() { return new CommonBuildInfo(); }
}
