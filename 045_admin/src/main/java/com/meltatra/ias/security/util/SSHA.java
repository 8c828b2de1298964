/*
 * Produces LDAP-style salted SHA-1 hashes: the first overload fills a salt of the requested length
 * from SecureRandom and passes it to the second, which digests the password then the salt.
 */
package com.meltatra.ias.security.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Salted SHA-1 password hashes in the LDAP form "{SSHA}" + base64(SHA-1(password + salt) + salt).
 */
public class SSHA {

    public static String computeAndEncode(int saltLength, byte[] password)
        throws NoSuchAlgorithmException {
        byte[] salt = new byte[saltLength];
        new SecureRandom().nextBytes(salt);
        return computeAndEncode(salt, password);
    }

    public static String computeAndEncode(byte[] salt, byte[] password)
        throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(password);
        md.update(salt);
        byte[] hash = md.digest();
        // The 20-byte digest goes first so a checker can split off the salt; an 8-byte salt gives
        // 28 bytes, encoded as 40 base64 characters.
        byte[] all = new byte[hash.length + salt.length];
        System.arraycopy(hash, 0, all, 0, hash.length);
        System.arraycopy(salt, 0, all, hash.length, salt.length);
        return "{SSHA}" + Base64.getEncoder().encodeToString(all);
    }
}
