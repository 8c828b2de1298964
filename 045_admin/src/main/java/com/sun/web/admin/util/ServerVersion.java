/*
 * Holds the server's fixed version as compile-time constants and exposes it as one display string,
 * both statically and through toString. Instances carry no state of their own, so getVersion
 * returns a new object that formats like every other.
 */
package com.sun.web.admin.util;

import java.io.Serializable;

public class ServerVersion 
                    implements Comparable<ServerVersion>, Serializable {
    public static final int serverMajorVersion = 7;  
    public static final int serverMinorVersion = 0;          
    public static final int serverSPVersion = 8;

    public static final String serverProductID = "Sun Java System Web Server";    
    public static final String serverBuildNumber = "01/20/2010 11:23";  
    /**
     * The second + is a unary plus on the int, so the string reads product name, space, "7.0U8",
     * then " B" and the build string.
     */
    public static final String serverVersion = serverProductID + " " +
                             + serverMajorVersion + "." + serverMinorVersion +
                             "U" + serverSPVersion +  " B" + serverBuildNumber;
    
    public ServerVersion() {
    }
    
    public static ServerVersion getVersion() {
        return new ServerVersion();
    }

    public static String getServerVersionStr() {
        return serverVersion;
    }  
    
    public String toString() {
        // Builds the same text as serverVersion, so both accessors agree.
        return serverProductID + " " +
                             + serverMajorVersion + "." + serverMinorVersion +
                             "U" + serverSPVersion +  " B" + serverBuildNumber;
    }
    
    @Override
    public int compareTo(ServerVersion version) {
        int t;
        t = serverMajorVersion - serverMajorVersion;
        if (t != 0)
            return t;
        t = serverMinorVersion - serverMinorVersion;
        if (t != 0)
            return t;
        t = serverSPVersion  - serverSPVersion;
        if (t != 0)
            return t;
        return 0;
    }
}
