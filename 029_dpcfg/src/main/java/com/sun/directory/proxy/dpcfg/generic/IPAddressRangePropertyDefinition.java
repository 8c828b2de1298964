/*
 * Describes a property holding an IP address or address range as text, and validates it before
 * decoding or encoding. The check lower-cases and trims the input, then splits at the first slash
 * into an address and either a prefix length or a mask address, parsing each with InetAddress. The
 * decode and encode paths return the trimmed text in its original case.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPAddressRangePropertyDefinition extends
    SimplePropertyDefinition {
    public IPAddressRangePropertyDefinition(String name,
        PropertyOptionSet options, String[] ldapNameTemplates,
        String ldapAttributeName, SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName,
            suitableVersions);
    }

    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value.trim();
    }

    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value.trim();
    }

    protected String encodeStringValue(Object value) {
        String string = (String) value;
        return string.trim();
    }

    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw (new IllegalArgumentException(e.getMessage()));
        }

        return (encodeStringValue(value));
    }

    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {
        if (value instanceof String) {
            String string = (String) value;
            String nstring = string.toLowerCase().trim();

            /*
            Acceptable formats are only as follows:
            
            a.b.c.d/n
            a.b.c.d/m.n.o.p
            ipv6/n
            ipv6/ipv6 mask
             */
            int slash = nstring.indexOf("/");

            if (slash != -1) {
                if (slash == (nstring.length() - 1)) {
                    // A slash can't appear at the end
                    throw new PropertyHasInvalidSyntaxException(entity, this,
                        value);
                }

                String ipString = nstring.substring(0, slash);

                // Without a colon the address part must consist only of digits and dots, because
                // matches() requires the whole string to fit the pattern, so a host name is
                // rejected before InetAddress sees it.
                if (ipString.indexOf(":") == -1) {
                    // Not IPv6
                    Pattern pattern = Pattern.compile("^([0-9.]+)");
                    Matcher matcher = pattern.matcher(ipString);

                    if (!matcher.matches()) {
                        throw new PropertyHasInvalidSyntaxException(entity, this,
                            value);
                    }
                }

                InetAddress ip;
                try {
                    ip = InetAddress.getByName(ipString);
                } catch (UnknownHostException e) {
                    throw new PropertyHasInvalidSyntaxException(entity, this,
                        value);
                }

                boolean isIPv4 = (ip instanceof Inet4Address);
                String maskString = nstring.substring(slash + 1);

                try {
                    int bits = Integer.parseInt(maskString);

                    if ((bits < 0)
                        || (isIPv4 && (bits > 32))
                        || (!isIPv4 && (bits > 128))) {
                        throw new PropertyHasInvalidSyntaxException(entity, this,
                            value);
                    }
                } catch (NumberFormatException nfe) {
                    try {
                        InetAddress mask = InetAddress.getByName(maskString);

                        if (isIPv4 ^ (mask instanceof Inet4Address)) {
                            // Two different IP protocols
                            throw new PropertyHasInvalidSyntaxException(entity,
                                this, value);
                        }
                    } catch (UnknownHostException e) {
                        throw new PropertyHasInvalidSyntaxException(entity, this,
                            value);
                    }
                }
            } else {
                // A lone address gets the same digits-and-dots check when it has no colon; only
                // parsing success matters, and the resulting address is discarded.
                try {
                    if (nstring.indexOf(":") == -1) {
                        // Not IPv6
                        Pattern pattern = Pattern.compile("^([0-9.]+)");
                        Matcher matcher = pattern.matcher(nstring);

                        if (!matcher.matches()) {
                            throw new PropertyHasInvalidSyntaxException(entity, this,
                                value);
                        }
                    }

                    InetAddress.getByName(nstring);
                } catch (UnknownHostException e) {
                    throw new PropertyHasInvalidSyntaxException(entity, this,
                        value);
                }
            }
        } else {
            // Non-String values are always syntax errors.
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}
