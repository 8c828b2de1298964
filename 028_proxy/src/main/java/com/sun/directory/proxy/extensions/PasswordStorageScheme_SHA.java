/*
 * Hashes passwords into {SHA} values and checks cleartext against stored ones. sha1 is the digest
 * helper that PasswordStorageScheme_SSHA also calls, with a salt.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.Base64;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The {SHA} password storage scheme: the prefix followed by the base64 form of the SHA-1 digest
 * of the password.
 */
public class PasswordStorageScheme_SHA implements PasswordStorageSchemePlugin
{
    ConfigEntry configEntry;

    public void initializePasswordStorageScheme(DistributionServer ds, ConfigEntry pluginEntry)
        throws ConfigException
    {
        this.configEntry = pluginEntry;
    }

    public String getPasswordStorageSchemePluginDN() { return configEntry.getDN(); }

    public void finalizePasswordStorageScheme() {}

    public String getPrefix() { return "{SHA}"; }

    public String getName() { return "SHA"; }

    /**
     * Digests data followed by salt, or data alone when salt is null. A missing SHA-1 provider
     * surfaces as an unchecked IllegalStateException, so encode and equals declare no exceptions.
     */
    static byte[] sha1(byte[] data, byte[] salt)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            if (salt != null) {
                md.update(salt);
            }
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encode(byte[] password)
    {
        return (getPrefix() + Base64.encode(sha1(password, null))).getBytes();
    }

    public boolean equals(byte[] cleartext, byte[] encoded)
    {
        String value = new String(encoded);
        // The prefix is matched ignoring case, so "{sha}" values are accepted too; a value without
        // it does not belong to this scheme and gives false.
        if (!value.regionMatches(true, 0, getPrefix(), 0, getPrefix().length())) {
            return false;
        }
        byte[] digest = Base64.decode(value.substring(getPrefix().length()), null);
        // A base64 part that does not decode gives null, which counts as no match.
        return digest != null && Arrays.equals(digest, sha1(cleartext, null));
    }
}
