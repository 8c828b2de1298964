/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): the host a service tag is registered from, read from
 * this machine (host name, operating system, architecture) when asked to.
 */
package com.sun.scn.servicetags;

import java.net.InetAddress;

public class EnvironmentInformation {
    private String hostname;
    private String osName = System.getProperty("os.name");
    private String osVersion = System.getProperty("os.version");
    private String architecture = System.getProperty("os.arch");

    public EnvironmentInformation(boolean readHost) {
        if (readHost) {
            try {
                hostname = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                hostname = "localhost";
            }
        }
    }

    public String toString() {
        return hostname + " " + osName + " " + osVersion + " " + architecture;
    }
}
