/* Stand-in for the N1 Service Provisioning System client: the remote agent of a host. */
package com.sun.n1.sps.model.host;

public class AppInstance {
    private final String ipAddress;
    private final int port;

    public AppInstance(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }
}
