/*
 * Holds the XML namespace URIs for the PM threshold, PM measurement and FM monitor schemas as
 * interface constants, which are implicitly public, static and final.
 */
package com.sun.management.oss.ws.common;

/**
 *
 * This interface define constants used by many classes.
 * 
 * 
 */
public interface Config {

    public static final String PM_T_NS = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold";
    public static final String PM_M_NS = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement";
    public static final String FM_NS = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor";

}
