package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.server.DistributionServer;
import java.util.Arrays;

/**
 * The clear password storage scheme: the password is stored as given, with no prefix. Having
 * the empty prefix, it is the scheme of any value no other scheme claims.
 */
public class PasswordStorageScheme_PLAIN implements PasswordStorageSchemePlugin
{
    ConfigEntry configEntry;

    public void initializePasswordStorageScheme(DistributionServer ds, ConfigEntry pluginEntry)
        throws ConfigException
    {
        this.configEntry = pluginEntry;
    }

    public String getPasswordStorageSchemePluginDN() { return configEntry.getDN(); }

    public void finalizePasswordStorageScheme() {}

    /**
     * Empty, so every stored value starts with it; values not claimed by a prefixed scheme fall
     * here.
     */
    public String getPrefix() { return ""; }

    public String getName() { return "CLEAR"; }

    public byte[] encode(byte[] password)
    {
        // A copy, so later changes to the caller's array leave the stored value intact.
        return password.clone();
    }

    public boolean equals(byte[] cleartext, byte[] encoded)
    {
        // Exact byte comparison, with no trimming or case folding.
        return Arrays.equals(cleartext, encoded);
    }
}
