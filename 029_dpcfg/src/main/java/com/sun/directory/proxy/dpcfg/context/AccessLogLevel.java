/*
 * Defines four fixed access log levels, each pairing a user-facing name with the value stored in
 * configuration. The constructor is package-private, so code outside this package cannot add
 * levels.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;

/**
 * Class modeling valid access log level 
 */
public class AccessLogLevel extends AbstractEnumeration {

    public static AccessLogLevel INFO = new AccessLogLevel("info", "INFO");

    public static AccessLogLevel NONE = new AccessLogLevel("none", "OFF");

    public static AccessLogLevel ALL = new AccessLogLevel("all", "ALL");

    public static AccessLogLevel INHERITED = new AccessLogLevel("inherited", "");
    
    AccessLogLevel(String accessLogLevel, String attributeValue) {
        super(accessLogLevel, attributeValue);
    }
}
