package com.sun.directory.common;

import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;

/**
 * A distinguished name: a list of RDNs separated by "," (or ";"), the most
 * specific first, e.g. "cn=Directory Manager, dc=example,dc=com". The empty
 * string is the DN of the root DSE. Types and values are compared ignoring
 * case and the spaces around separators.
 */
public class DN {

    /** RDN objects, the leftmost (most specific) first */
    private Vector rdns = new Vector();

    /**
     * Parses a DN string. A string that is not a valid DN gives a DN with no
     * RDNs (see {@link #isDN}).
     * @param dn the DN string
     */
    public DN(String dn) {
        // Null or invalid input leaves no RDNs, the same as the root DSE; isDN tells them apart.
        Vector r = parse(dn);
        if (r != null) {
            rdns = r;
        }
    }

    /**
     * Keeps the vector as passed; getParent gives it a fresh one.
     */
    private DN(Vector rdns) {
        this.rdns = rdns;
    }

    /**
     * Parses a DN into a vector of RDN objects, or returns null if the
     * string is not a DN.
     */
    private static Vector parse(String dn) {
        if (dn == null) {
            return null;
        }
        Vector result = new Vector();
        // A blank-only string is the root DSE.
        if (dn.trim().length() == 0) {
            return result;
        }
        int pos = 0;
        while (true) {
            Vector types = new Vector();
            Vector values = new Vector();
            // A negative end means the string is not a DN; otherwise end is taken as the index of
            // the separator after the RDN, or the string length after the last one.
            int end = RDN.parse(dn, pos, types, values, true);
            if (end < 0) {
                return null;
            }
            result.addElement(new RDN((String[])types.toArray(new String[types.size()]),
                                      (String[])values.toArray(new String[values.size()])));
            if (end >= dn.length()) {
                return result;
            }
            // Skips the separator.
            pos = end + 1;
        }
    }

    /**
     * Returns true if the string is a valid DN (the empty string, the root
     * DSE, is one).
     */
    public static boolean isDN(String dn) {
        // False for null.
        return parse(dn) != null;
    }

    /**
     * Returns the RDNs of this DN, the leftmost first.
     * @return a vector of RDN objects
     */
    public Vector getRDNs() {
        // Shallow copy: changing the vector leaves this DN intact, but the RDN objects are shared.
        return (Vector)rdns.clone();
    }

    /**
     * Returns the number of RDNs (0 for the root DSE).
     */
    public int countRDNs() {
        return rdns.size();
    }

    /**
     * Returns the RDNs as strings, the leftmost first.
     * @param noTypes true to give only the values ("example"), false to give
     * "type=value" ("dc=example")
     */
    public String[] explodeDN(boolean noTypes) {
        String[] result = new String[rdns.size()];
        for (int i = 0; i < result.length; i++) {
            RDN rdn = (RDN)rdns.elementAt(i);
            if (noTypes) {
                String[] values = rdn.getValues();
                // Values of a multi-valued RDN are joined with "+": "cn=a+uid=b" gives "a+b".
                StringBuffer sb = new StringBuffer(values[0]);
                for (int j = 1; j < values.length; j++) {
                    sb.append('+').append(values[j]);
                }
                result[i] = sb.toString();
            } else {
                result[i] = rdn.toString();
            }
        }
        return result;
    }

    /**
     * Returns the DN of the parent entry (the root DSE for a one-RDN DN).
     */
    public DN getParent() {
        Vector parent = new Vector();
        // Drops the leftmost RDN. The root DSE's parent is the root DSE.
        for (int i = 1; i < rdns.size(); i++) {
            parent.addElement(rdns.elementAt(i));
        }
        return new DN(parent);
    }

    /**
     * Returns true if this DN is the given DN or lies under it.
     */
    public boolean isDescendantOf(DN dn) {
        // Compares the rightmost RDNs: "cn=x,dc=example,dc=com" against "dc=example,dc=com" gives
        // offset 1. Every DN descends from the root DSE, and a DN from itself.
        int offset = rdns.size() - dn.rdns.size();
        if (offset < 0) {
            return false;
        }
        for (int i = 0; i < dn.rdns.size(); i++) {
            if (!rdns.elementAt(offset + i).equals(dn.rdns.elementAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the DN as its RDNs joined by ",", values as written.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rdns.size(); i++) {
            if (i > 0) {
                // Joined without spaces, whatever spacing the input had.
                sb.append(',');
            }
            sb.append(rdns.elementAt(i));
        }
        return sb.toString();
    }

    /**
     * Returns the DN in the RFC 2253 form: RDNs joined by "," with values
     * escaped by backslashes (no quoted values).
     */
    public String toRFCString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rdns.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(((RDN)rdns.elementAt(i)).toRFCString());
        }
        return sb.toString();
    }

    /**
     * Two DNs are equal when they have equal RDNs in the same order.
     */
    public boolean equals(Object o) {
        // Order matters: the same RDNs in another order are a different DN.
        return (o instanceof DN) && rdns.equals(((DN)o).rdns);
    }

    public int hashCode() {
        // Built from the same vector as equals, so equal DNs hash alike.
        return rdns.hashCode();
    }

    /**
     * Returns the JNDI name of this DN (see {@link #getJNDIName(String)}).
     */
    public Name getJNDIName() throws InvalidNameException {
        return getJNDIName(toString());
    }

    /**
     * Returns a JNDI name holding the DN as a single component, so that JNDI
     * does not read "/" or quotes in it as composite name syntax. The empty
     * DN gives the empty name.
     * @param dn the DN string
     */
    public static Name getJNDIName(String dn) throws InvalidNameException {
        CompositeName name = new CompositeName();
        // Null or empty gives the empty name; otherwise the whole DN is one component, even when
        // it holds "/".
        if (dn != null && dn.length() > 0) {
            try {
                name.add(dn);
            } catch (InvalidNameException e) {
                // cannot happen: adding to a CompositeName
            }
        }
        return name;
    }

    /**
     * Same as {@link #getJNDIName(String)}.
     */
    public static Name DnToJNDIName(String dn) throws InvalidNameException {
        return getJNDIName(dn);
    }

    /**
     * Returns the DN held in a JNDI name string, such as the name of a
     * SearchResult (which JNDI quotes when it holds "/" or quotes).
     * @param jndiName the JNDI name string
     * @return the DN string ("" for the empty name)
     */
    public static String JNDINameToDN(String jndiName) {
        if (jndiName == null || jndiName.length() == 0) {
            return "";
        }
        try {
            CompositeName name = new CompositeName(jndiName);
            // Only a one-component name is unwrapped. An unquoted "cn=a/b" parses into two
            // components and is returned unchanged.
            if (name.size() == 1) {
                return name.get(0);
            }
        } catch (InvalidNameException e) {
            // not a composite name: taken as the DN itself
        }
        return jndiName;
    }
}
