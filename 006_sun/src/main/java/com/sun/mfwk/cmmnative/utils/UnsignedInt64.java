package com.sun.mfwk.cmmnative.utils;

import java.math.BigInteger;

/**
 * An unsigned 64-bit counter as the native layer hands it over (e.g. a kstat value), kept in the
 * bits of a long.
 */
public class UnsignedInt64 {

    /**
     * Equals 2^64.
     */
    private static final BigInteger TWO_64 = BigInteger.ONE.shiftLeft(64);

    private final long bits;

    public UnsignedInt64(long bits) {
        this.bits = bits;
    }

    /** The value as a non-negative BigInteger. */
    public BigInteger getValue() {
        BigInteger v = BigInteger.valueOf(bits);
        // A set top bit makes the long negative, and adding 2^64 restores the unsigned value, so
        // -1 gives 18446744073709551615.
        return (bits < 0) ? v.add(TWO_64) : v;
    }

    /** The low 64 bits as a long; values above Long.MAX_VALUE come out negative. */
    public long longValue() {
        return bits;
    }

    public String toString() {
        return getValue().toString();
    }
}
