package com.sun.cmm.cim;

import java.io.Serializable;

/**
 * The link technology of a network port (CIM LinkTechnology).
 * Each value carries its CIM number and its CIM name; from() gives back the value of a number.
 */
public final class LinkTechnology implements Serializable {

    /**
     * The numbers run without a gap from 0 to 11, and each position in VALUES equals its number.
     * from() still matches by value, so reordering is harmless.
     */
    public static final LinkTechnology UNKNOWN = new LinkTechnology(0, "Unknown");
    public static final LinkTechnology OTHER = new LinkTechnology(1, "Other");
    public static final LinkTechnology ETHERNET = new LinkTechnology(2, "Ethernet");
    public static final LinkTechnology IB = new LinkTechnology(3, "IB");
    public static final LinkTechnology FC = new LinkTechnology(4, "FC");
    public static final LinkTechnology FDDI = new LinkTechnology(5, "FDDI");
    public static final LinkTechnology ATM = new LinkTechnology(6, "ATM");
    public static final LinkTechnology TOKEN_RING = new LinkTechnology(7, "Token Ring");
    public static final LinkTechnology FRAME_RELAY = new LinkTechnology(8, "Frame Relay");
    public static final LinkTechnology INFRARED = new LinkTechnology(9, "Infrared");
    public static final LinkTechnology BLUETOOTH = new LinkTechnology(10, "BlueTooth");
    public static final LinkTechnology WIRELESS_LAN = new LinkTechnology(11, "Wireless LAN");

    /**
     * This must follow the constants: static fields initialize in order, so an earlier array would
     * contain nulls.
     */
    private static final LinkTechnology[] VALUES = { UNKNOWN, OTHER, ETHERNET, IB, FC, FDDI, ATM, TOKEN_RING, FRAME_RELAY, INFRARED, BLUETOOTH, WIRELESS_LAN };

    private final int value;
    private final String name;

    private LinkTechnology(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The value with the given CIM number, or null when the number has none.
     */
    public static LinkTechnology from(int value) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].value == value) {
                return VALUES[i];
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name;
    }

    /**
     * Deserialization yields the existing constant, which keeps == comparisons valid.
     */
    private Object readResolve() {
        return from(value);
    }
}
