/*
 * Holds fixed build-identification strings in public, mutable fields. get() builds a fresh
 * instance on each call, so changes to one returned object never carry over to the next.
 */
package com.sun.directory.nquick;

/**
 * Build information of the library.
 */
public class NquickApiBuildInfo
{

    public String build_copyright = "Copyright (c) 2010, Oracle and/or its affiliates. All rights reserved.";
    public String build_name = "nquickapi";
    public String build_date = "2010.0630.2145";
    public String build_branch = "DSEE701Branch";
    public String build_uname = "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
    public String build_user = "";
    public String build_identifier = "11.1.1.3.0";

    public static NquickApiBuildInfo get()
    {
        return new NquickApiBuildInfo();
    }

}
