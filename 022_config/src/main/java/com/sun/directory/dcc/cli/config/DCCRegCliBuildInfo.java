package com.sun.directory.dcc.cli.config;

public class DCCRegCliBuildInfo {
        public String build_copyright = "Copyright (c) 2010, Oracle and/or its affiliates. All rights reserved.";
        public String build_name = "dccreg";
        /**
         * The version display compares dates as plain strings to find the newest module, so this
         * fixed-width dotted form must sort lexicographically in time order.
         */
        public String build_date = "2010.0630.2145";
        public String build_branch = "DSEE701Branch";
        public String build_uname = "SunOS buildhost.example 5.9 Generic_118558-27 sun4u sparc SUNW,Sun-Fire-V250";
        public String build_user = "";
        public String build_identifier = "11.1.1.3.0";

        /**
         * Builds a new instance on every call, so changing one instance's public fields never
         * affects later callers.
         */
        public static DCCRegCliBuildInfo get() {
                return new DCCRegCliBuildInfo();
        }

}
