/*
 * Standard MBean reporting the running JVM's vendor, version and name from system properties, and
 * the local host name. Its object name is built once, at class load, from the host name and the
 * current time in milliseconds, so instances loaded at different moments get different names.
 * Failures while building that name are swallowed, leaving objectName null.
 */
package com.sun.mfwk.examples.agent.as;

import java.net.InetAddress;

import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 *  This class provide the getter needed by the AsJVMDelegateSupport
 */
public class AsJVM extends NotificationBroadcasterSupport
        implements AsJVMMBean {
    
    public static ObjectName objectName = null;
    static {
        try {
            objectName = new ObjectName("amx:j2eeType=JVM,J2EEServer=server,name=" +
                    InetAddress.getLocalHost().getHostName() + "_" +
                    System.currentTimeMillis());
        } catch(Exception e){}
    }
    
    public AsJVM() {
    }
    
    public String getjavaVendor() {
        return System.getProperty("java.vm.vendor");
    }
    
    public String getjavaVersion() {
        return System.getProperty("java.vm.version");
    }
    
    public String getName() {
        return System.getProperty("java.vm.name");
    }
    
    /**
     * Returns null when the local host name cannot be resolved.
     */
    public String getnode() {
        String hostname = null;
        
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e) {}
        return hostname;
    }
    
}
