/*
 * Base for cached values, carrying the millisecond expiry time GenericMappingCache stamps on put.
 */
package com.sun.directory.proxy.util;

public abstract class GenericMappingValue {
    private long expirationTime;

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime (long time) {
        expirationTime = time;
    }
}
