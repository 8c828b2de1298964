/*
 * Standard MBean giving a fixed vendor string and its construction time in milliseconds.
 * AsJ2eeServerDelegateSupport maps its Vendor, StartTime and StartupTime attributes onto these
 * attributes of a J2EEServer peer.
 */
package com.sun.mfwk.examples.agent.as;

import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

public class AsJ2eeServer extends NotificationBroadcasterSupport
        implements AsJ2eeServerMBean {
    
    public static ObjectName objectName = null;
    static {
        try {
            // A malformed name would be swallowed, leaving objectName null.
            objectName = new ObjectName("amx:j2eeType=J2EEServer,name=server");
        } catch(Exception e){}
    }
    
    private long startTime = -1;
    
    public AsJ2eeServer() {
        startTime = System.currentTimeMillis();
    }
    
    public String getserverVendor() {
        return "Sun Microsystems, Inc.";
    }
    
    public long getstartTime() {
        return startTime;
    }
}
