package com.sun.directory.common;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;

/**
 * An LDAP URL (RFC 2255): ldap[s]://host[:port][/dn[?attributes[?scope[?filter]]]].
 */
public class LDAPUrl {

    private String dn;

    /**
     * Parses an LDAP URL.
     * @throws MalformedURLException if the string is not an ldap or ldaps URL
     */
    public LDAPUrl(String url) throws MalformedURLException {
        String lower = url.toLowerCase();
        int start;
        if (lower.startsWith("ldap://")) {
            start = 7;
        } else if (lower.startsWith("ldaps://")) {
            start = 8;
        } else {
            throw new MalformedURLException("Not an LDAP URL: " + url);
        }
        // The first "/" after host[:port] starts the DN. Without one the URL has no base DN and
        // getDN gives "".
        int slash = url.indexOf('/', start);
        if (slash < 0) {
            dn = "";
            return;
        }
        String rest = url.substring(slash + 1);
        int q = rest.indexOf('?');
        if (q >= 0) {
            // Only the DN is kept. Attributes, scope and filter after the first "?" are dropped.
            rest = rest.substring(0, q);
        }
        try {
            // URLDecoder would turn "+" into a space: keep it
            dn = URLDecoder.decode(rest.replaceAll("\\+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException x) {
            // The platform must support UTF-8, so this branch is not expected to run.
            dn = rest;
        } catch (IllegalArgumentException x) {
            throw new MalformedURLException("Bad escape in " + url);
        }
    }

    /**
     * Returns the base DN of the URL ("" if it has none).
     */
    public String getDN() {
        return dn;
    }
}
