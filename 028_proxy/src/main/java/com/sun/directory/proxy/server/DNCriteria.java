/*
 * Compiles a client DN pattern, lowercased, as a regular expression and tests DNs against it. A
 * null or malformed pattern is rejected with ConfigException.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DNCriteria
{
    Pattern _dnPattern;
    Matcher _dnMatcher;

    public DNCriteria(String dn)
                throws com.sun.directory.proxy.config.ConfigException
    {
        if (dn == null)
            throw new ConfigException(
                        "invalid client DN pattern.");

        dn = dn.toLowerCase();

        try {
            _dnPattern = Pattern.compile(dn);
            _dnMatcher = _dnPattern.matcher("");
        }
        catch (Exception e) {
            throw new ConfigException(
                "invalid client DN pattern. " +
                e.getMessage()
            );
        }
    }

    /**
     * Synchronized because a single Matcher is reused. The whole DN must match, and it is not
     * lowercased here, so uppercase letters in it can fail against the lowercased pattern.
     */
    public synchronized boolean match(String dn) {
        _dnMatcher.reset(dn);
        return _dnMatcher.matches();
    }
}
