package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.MagicNumber;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.HashSet;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Utility to find instances of entities at a particular
 * location using a specified filter.
 */
class DpcfgSimpleEntityFinder
{
    /**
     * Returns all of the instances present at the specified location.
     *
     * @param dirContext The connection to the directory.
     *
     * @param baseDN The base DN for the one-level search.
     * @param ldapFilter An LDAP filter that must be matched against
     *             for an entry to be returned.
     * @return an array of Strings, each string containing the value of the
     *             cn attribute of one instance.
     *
     */
    public static String[] listInstances(DirContext dirContext,
                                         DN baseDN,
                                         String ldapFilter)
            throws NamingException, VersionException {

        // The directory is checked before searching, which can raise VersionException.
        MagicNumber.check(dirContext);

        // A set drops duplicate cn values, so the returned order is unspecified.
        HashSet names = new HashSet();

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        NamingEnumeration results =
            dirContext.search(baseDN.getJNDIName(), ldapFilter, controls);

        while (results.hasMore()) {
            SearchResult sr = (SearchResult)results.next();
            Attributes attributes = sr.getAttributes();
            Attribute commonNameAttribute = attributes.get("cn");
            // Entries without a cn are skipped. Only the first cn value of each entry is taken.
            if (commonNameAttribute != null) {
                String commonName = (String) commonNameAttribute.get();
                names.add(commonName);
            }
        }

        results.close();

        return (String[])names.toArray(new String[names.size()]);
    }
}
