/*
 * Produces salted {SSHA} values and checks cleartext by recomputing the digest with the salt
 * stored inside the value. Hashing reuses PasswordStorageScheme_SHA.sha1, so both schemes digest
 * the same way.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.Base64;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The {SSHA} password storage scheme: the prefix followed by the base64 form of the SHA-1 digest
 * of the password and a random salt, followed by that salt.
 */
public class PasswordStorageScheme_SSHA implements PasswordStorageSchemePlugin
{
    /**
     * SALT_LENGTH is used only when encoding; DIGEST_LENGTH, the SHA-1 output size, is the split
     * point when checking.
     */
    static final int SALT_LENGTH = 8;
    static final int DIGEST_LENGTH = 20;

    ConfigEntry configEntry;
    /**
     * Each encode draws a fresh salt from this generator, so the same password encodes differently
     * every time.
     */
    SecureRandom random = new SecureRandom();

    public void initializePasswordStorageScheme(DistributionServer ds, ConfigEntry pluginEntry)
        throws ConfigException
    {
        this.configEntry = pluginEntry;
    }

    public String getPasswordStorageSchemePluginDN() { return configEntry.getDN(); }

    public void finalizePasswordStorageScheme() {}

    public String getPrefix() { return "{SSHA}"; }

    public String getName() { return "SSHA"; }

    public byte[] encode(byte[] password)
    {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        byte[] digest = PasswordStorageScheme_SHA.sha1(password, salt);
        // The 20-byte digest comes first and the 8-byte salt after it, 28 bytes in all. Base64
        // turns these into 40 characters, so with the six-character prefix the value is 46 bytes.
        byte[] value = Arrays.copyOf(digest, digest.length + salt.length);
        System.arraycopy(salt, 0, value, digest.length, salt.length);
        return (getPrefix() + Base64.encode(value)).getBytes();
    }

    public boolean equals(byte[] cleartext, byte[] encoded)
    {
        String value = new String(encoded);
        if (!value.regionMatches(true, 0, getPrefix(), 0, getPrefix().length())) {
            return false;
        }
        byte[] bytes = Base64.decode(value.substring(getPrefix().length()), null);
        // A value of 20 bytes or fewer holds no salt and is rejected. Every byte after the first
        // 20 is taken as salt, so salts of lengths other than 8 are still checked.
        if (bytes == null || bytes.length <= DIGEST_LENGTH) {
            return false;
        }
        byte[] salt = Arrays.copyOfRange(bytes, DIGEST_LENGTH, bytes.length);
        return Arrays.equals(Arrays.copyOf(bytes, DIGEST_LENGTH),
                             PasswordStorageScheme_SHA.sha1(cleartext, salt));
    }
}
