/*
 * Standard MBean interface; attributes are javaVendor, javaVersion, Name and node.
 */
package com.sun.mfwk.examples.agent.as;

public interface AsJVMMBean {
    public String getjavaVendor();
    public String getjavaVersion();
    public String getName();
    public String getnode();
}
