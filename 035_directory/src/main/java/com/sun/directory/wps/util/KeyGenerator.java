package com.sun.directory.wps.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Makes the secret key and initialization vector with which passwords are encrypted
 * (triple DES in CBC mode: a 24-byte key and an 8-byte IV).
 */
public class KeyGenerator {
    /**
     * One generator is shared by every call of generateIV.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyGenerator() {
    }

    public static byte[] generateKey() {
        try {
            return javax.crypto.KeyGenerator.getInstance("DESede").generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            // every Java runtime has triple DES
            throw new IllegalStateException(e.toString());
        }
    }

    public static byte[] generateIV() {
        // Each call draws a fresh IV; the size matches the triple DES block.
        byte[] iv = new byte[8];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
