package com.sun.directory.wps.util;

import java.util.UUID;

/**
 * Makes identifiers unique across configurations: prefix followed by a random UUID's hex digits,
 * so the result is also a Java identifier when prefix is one.
 */
public class IDGenerator {
    private IDGenerator() {
    }

    public static String getUniqueID(String prefix) {
        // Without its dashes the UUID is 32 hex digits, so prefix "id" gives 34 characters.
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }
}
