/*
 * Answers ifconfig-style questions through java.net.NetworkInterface. Each getter looks the
 * interface up by name again, so nothing is cached and every answer reflects the moment of the
 * call. An unknown name or a SocketException becomes an empty string, or an empty array from
 * getNames, rather than an exception. Address, mask and broadcast all come from one IPv4 entry
 * found by ipv4.
 */
package com.sun.mfwk.cmmnative.linux;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The configuration of this machine's network interfaces, as ifconfig shows it: hardware
 * address, IPv4 address, netmask, broadcast address, flags and MTU, looked up by interface name.
 * A value the interface does not have is an empty string.
 */
public class LxIfConfig {

    /**
     * Only getNetworkInterfaces can throw here. On a SocketException no names have been collected,
     * and the result is an empty array.
     */
    public String[] getNames() {
        List names = new ArrayList();
        try {
            for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext(); ) {
                names.add(((NetworkInterface) it.next()).getName());
            }
        } catch (SocketException e) {
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * getByName returns null for an unknown name. Mapping SocketException to null as well means
     * callers test only for null.
     */
    private static NetworkInterface find(String name) {
        try {
            return NetworkInterface.getByName(name);
        } catch (SocketException e) {
            return null;
        }
    }

    /**
     * Returns the first IPv4 entry in the interface's own order, so an interface with several IPv4
     * addresses reports only that one. Null means the interface is unknown or has no IPv4 address.
     */
    private static InterfaceAddress ipv4(String name) {
        NetworkInterface nif = find(name);
        if (nif != null) {
            for (Iterator it = nif.getInterfaceAddresses().iterator(); it.hasNext(); ) {
                InterfaceAddress a = (InterfaceAddress) it.next();
                if (a.getAddress() instanceof Inet4Address) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Hardware address as six colon-separated hex bytes, e.g. "00:1a:2b:3c:4d:5e". */
    public String getMACAddress(String name) {
        StringBuffer sb = new StringBuffer();
        try {
            NetworkInterface nif = find(name);
            // Interfaces without a hardware address, such as loopback, give null here and so
            // produce "".
            byte[] mac = (nif == null) ? null : nif.getHardwareAddress();
            for (int i = 0; mac != null && i < mac.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // The mask undoes the sign of Java bytes. For example, byte -1 becomes 255, "ff";
                // byte 10 becomes "a" and is padded to "0a".
                String hex = Integer.toHexString(mac[i] & 0xff);
                sb.append(hex.length() == 1 ? "0" + hex : hex);
            }
        } catch (SocketException e) {
        }
        return sb.toString();
    }

    public String getIPV4Address(String name) {
        InterfaceAddress a = ipv4(name);
        return (a == null) ? "" : a.getAddress().getHostAddress();
    }

    /** Netmask in dotted form, from the prefix length of the IPv4 address. */
    public String getMask(String name) {
        InterfaceAddress a = ipv4(name);
        if (a == null) {
            return "";
        }
        int prefix = a.getNetworkPrefixLength();
        long mask = (prefix == 0) ? 0 : (0xffffffffL << (32 - prefix)) & 0xffffffffL;
        return ((mask >> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }

    public String getBcast(String name) {
        InterfaceAddress a = ipv4(name);
        // getBroadcast is null when the IPv4 entry has no broadcast address, which also yields "".
        return (a == null || a.getBroadcast() == null) ? "" : a.getBroadcast().getHostAddress();
    }

    /** The interface flags as ifconfig names them, e.g. "UP BROADCAST RUNNING MULTICAST". */
    public String getFlags(String name) {
        NetworkInterface nif = find(name);
        StringBuffer sb = new StringBuffer();
        try {
            // RUNNING is taken from isUp as well, so UP and RUNNING always appear together.
            // BROADCAST depends on getBcast, which looks the interface up a second time.
            if (nif != null && nif.isUp()) sb.append("UP ");
            if (getBcast(name).length() > 0) sb.append("BROADCAST ");
            if (nif != null && nif.isLoopback()) sb.append("LOOPBACK ");
            if (nif != null && nif.isPointToPoint()) sb.append("POINTOPOINT ");
            if (nif != null && nif.isUp()) sb.append("RUNNING ");
            if (nif != null && nif.supportsMulticast()) sb.append("MULTICAST ");
        } catch (SocketException e) {
        }
        // trim drops the trailing space. An unknown name yields "", and a SocketException keeps
        // the flags appended before it.
        return sb.toString().trim();
    }

    public String getMTU(String name) {
        try {
            NetworkInterface nif = find(name);
            return (nif == null) ? "" : String.valueOf(nif.getMTU());
        } catch (SocketException e) {
            return "";
        }
    }
}
