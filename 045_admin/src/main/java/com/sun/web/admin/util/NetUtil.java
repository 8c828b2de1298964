package com.sun.web.admin.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Network related utility functions
 *
 *    CLASS
 *    ATTRIBUTES
 *    ---------------------
 *    int DEFAULT_TIMEOUT
 *    String LOCALHOST
 *    String LOOPBACK_IP
 *
 */
public class NetUtil {

    public static final int DEFAULT_TIMEOUT = 5000;
    public static final String LOCALHOST = "localhost";
    public static final String LOOPBACK_IP = "127.0.0.1";

    /**
     * This method checks if <code>host</code> specifies is local host,
     * by resolving to an InetAddress and fetching which
     * network interface has it. If the returned network interface
     * is null, then the InetAddress is not local, otherwise it is.
     */
    public static boolean isLocal(String host)
            throws UnknownHostException {
        // see if we can map localhost to local hostname or ip address
        if (host.equalsIgnoreCase(LOCALHOST) ||
                host.equals(LOOPBACK_IP)) {
            return true;
        }

        // A loopback result has already been replaced by the local host's address here.
        InetAddress inetAddr = getInetAddress(host);

        try {
            // The lookup is null when no interface on this machine holds the address.
            if (NetworkInterface.getByInetAddress(inetAddr) == null) {
                // then this InetAddress does not belong to this machine
                return false;
            } else {
                return true;
            }
        } catch (SocketException se) {
            // A socket error is treated as not local.
            return false;
        }
    }

    /**
     * For specified host, return the IP or null if this host does not
     * map to an IP address
     */
    public static String getIP(String host) {
        try {
            return getInetAddress(host).getHostAddress();
        } catch (UnknownHostException uhe) {
            return null;
        }
    }

    public static boolean isReachable(String host, int timeout) {
        try {
            // Any failure, including an unknown host, reports unreachable.
            return getInetAddress(host).isReachable(timeout);
        } catch (Exception e) {
            return false;
        }
    }

    private static InetAddress getInetAddress(String host)
            throws UnknownHostException {
        InetAddress inetAddress = null;

        try {
            inetAddress = InetAddress.getByName(host);
            // if this is a loopback interface, work with host ip or name
            // instead of 127.0.0.1
            if (inetAddress.isLoopbackAddress()) {
                // So "localhost" resolves to this machine's configured address, not 127.0.0.1.
                return InetAddress.getLocalHost();
            }
        } catch (UnknownHostException uhe) {
            // The host name is added to the message, and the original detail is dropped.
            throw new UnknownHostException("Unknown host '" + host + "'");
        }

        return inetAddress;
    }

    /**
     * Test to see if we can map the host string to an IPv4 address. Here is
     * the assumption: 1) We know
     * that an IPv4 address is separated into 4 sub segments by '.' 2) If the
     * host name is a valid IPv4 address string, then the string should
     * consists of 4 integers, each integer must be in the range 0-255. Because
     * of 1), this is only a test to see if we can map the string to an IPv4
     * address, not exactly determine if it is real IPv4.
     */
    public static boolean isPossibleIPv4(String hostName) {
        if (null == hostName || hostName.trim().length() == 0)
            return false;  // empty string is not a valid host name

        // split drops trailing empty strings, so "1.2.3.4." still yields 4 parts and passes.
        // "1..2.3" fails on the empty part.
        String[] subAddrs = hostName.trim().split("\\.");
        if (subAddrs.length != 4)
            return false;
        try {
            for (int i = 0; i < 4; i++) {
                // The parse is decimal, so "010" is read as 10 and accepted.
                Integer segment = new Integer(subAddrs[i]);
                if (segment.intValue() < 0 || segment.intValue() > 255)
                    return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Check to see if hostName1 and hostName2 refer to the same host.
     * Each name is split at its first '.' into a host part and a domain part.
     * The host parts must match, ignoring case. If both names have a
     * domain part, the domain parts must match too, ignoring case.
     */
    public static boolean isSameHost(String hostName1, String hostName2) {
        int slashIndex1 = hostName1.indexOf('.');
        int slashIndex2 = hostName2.indexOf('.');
        // This is true when the name contains a dot.
        boolean h1Local = slashIndex1 != -1;
        boolean h2Local = slashIndex2 != -1;
        String domain1 = null;
        String domain2 = null;

        String host1 = hostName1;
        String host2 = hostName2;

        if (h1Local) {
            domain1 = hostName1.substring(slashIndex1 + 1);
            host1 = hostName1.substring(0, slashIndex1);
        }

        if (h2Local) {
            domain2 = hostName2.substring(slashIndex2 + 1);
            host2 = hostName2.substring(0, slashIndex2);
        }

        // Domains are compared only when both names have one. So "web.example.com" matches "WEB",
        // but "web.a.com" does not match "web.b.com".
        if (h1Local && h2Local) {
            if (domain1.equalsIgnoreCase(domain2))
                return host2.equalsIgnoreCase(host1);
            else
                return false;
        }

        // the only level left is the leftmost
        return host2.equalsIgnoreCase(host1);
    }

    public static String getLocalAddress() {
        // This falls back to the loopback IP when the local host name cannot be resolved.
        String result = LOOPBACK_IP; 

        try {
            InetAddress myIP = InetAddress.getLocalHost();
            result = myIP.getHostAddress();
        } catch (UnknownHostException e) {
        }

        return result;
    }
}
