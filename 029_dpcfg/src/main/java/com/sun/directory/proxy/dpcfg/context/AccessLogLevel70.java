/*
 * Repeats the four access log levels as subclass constants. Only INHERITED differs from the
 * parent, storing the attribute value INHERITED; these fields hide, and are separate objects from,
 * the parent's.
 */
package com.sun.directory.proxy.dpcfg.context;

/**
 * Class modeling valid access log level 
 */
public class AccessLogLevel70 extends AccessLogLevel {

    
    public static AccessLogLevel70 INFO = new AccessLogLevel70("info", "INFO");

    public static AccessLogLevel70 NONE = new AccessLogLevel70("none", "OFF");

    public static AccessLogLevel70 ALL = new AccessLogLevel70("all", "ALL");

    public static AccessLogLevel70 INHERITED = new AccessLogLevel70("inherited", "INHERITED");
    

    AccessLogLevel70(String accessLogLevel, String attributeValue) {
        super(accessLogLevel, attributeValue);
    }
}
