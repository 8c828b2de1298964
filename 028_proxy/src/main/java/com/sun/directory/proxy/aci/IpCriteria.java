/*
 * Turns each pattern into an address byte array and a mask of the same length, stored at the same
 * index. match compares the masked bytes of a candidate address against each pattern in turn. ALL
 * sets a flag that makes match accept any non-null address.
 */
package com.sun.directory.proxy.aci;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The address patterns of an ip bind rule. Each value is an address in which "*" stands for any
 * byte (12.3.45.*), an address and a mask joined by "+" (12.3.45.0+255.255.255.0), or ALL for
 * any address.
 */
public class IpCriteria {

    private byte[][] addresses;
    private byte[][] masks;
    private boolean all;

    public IpCriteria(String[] values) throws UnknownHostException {
        addresses = new byte[values.length][];
        masks = new byte[values.length][];
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value.equalsIgnoreCase("ALL")) {
                all = true;
                // Empty arrays keep the indexes aligned, and match skips them because no real
                // address has length zero.
                addresses[i] = masks[i] = new byte[0];
                continue;
            }
            int plus = value.indexOf('+');
            if (plus >= 0) {
                addresses[i] = InetAddress.getByName(value.substring(0, plus)).getAddress();
                masks[i] = InetAddress.getByName(value.substring(plus + 1)).getAddress();
                // This rejects, for example, an IPv4 address given with an IPv6 mask.
                if (masks[i].length != addresses[i].length) {
                    throw new UnknownHostException("Mask and address differ in length: " + value);
                }
            } else if (value.indexOf('*') >= 0) {
                // For example, "12.3.45.*" gives the address 12,3,45,0 with the mask ff,ff,ff,00.
                // Parts not listed keep a zero mask, so "12.*" tests only the first byte.
                String[] parts = value.split("\\.");
                if (parts.length > 4) {
                    throw new UnknownHostException(value);
                }
                addresses[i] = new byte[4];
                masks[i] = new byte[4];
                for (int j = 0; j < parts.length; j++) {
                    if (!parts[j].equals("*")) {
                        // A part that is not numeric throws NumberFormatException rather than
                        // UnknownHostException.
                        int b = Integer.parseInt(parts[j]);
                        if (b < 0 || b > 255) {
                            throw new UnknownHostException(value);
                        }
                        addresses[i][j] = (byte) b;
                        masks[i][j] = (byte) 0xff;
                    }
                }
            } else {
                addresses[i] = InetAddress.getByName(value).getAddress();
                // A plain address gets a mask of all ones, so it matches only that exact address.
                masks[i] = new byte[addresses[i].length];
                java.util.Arrays.fill(masks[i], (byte) 0xff);
            }
        }
    }

    /** Tells whether the address matches one of the patterns. */
    public boolean match(InetAddress address) {
        if (address == null) {
            return false;
        }
        if (all) {
            return true;
        }
        byte[] bytes = address.getAddress();
        for (int i = 0; i < addresses.length; i++) {
            // A pattern is never compared with an address of a different length, so wildcard
            // patterns, which are always 4 bytes, match only IPv4 addresses.
            if (bytes.length != addresses[i].length) {
                continue;
            }
            boolean matches = true;
            for (int j = 0; j < bytes.length && matches; j++) {
                matches = (bytes[j] & masks[i][j]) == (addresses[i][j] & masks[i][j]);
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }
}
