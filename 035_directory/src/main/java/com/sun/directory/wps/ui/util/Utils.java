package com.sun.directory.wps.ui.util;

import com.sun.directory.wps.ui.PSWDebug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Helper methods for global catalog discovery and LDAP timestamps.
 */
public class Utils {

    /**
     * Discovers the non-secure global catalog server list.
     * @param dnsHost the DNS host.
     * @param dnsDomain the DNS domain for the given domain.
     * @return a String[] containing the list of all available global catalog hostnames.
     */
    public static String[] discoverGlobalCatalogHosts(String dnsHost, String dnsDomain) {
        
        String queryPrefix = null;
        DirContext ictx = null;
        Attributes attrs = null;
        // A set drops duplicate hostnames from several SRV entries, so the returned array has no
        // set order.
        HashSet hosts = new HashSet();
        
        // Check for a valid DNS server.
        if ( null != dnsHost ) {
            // Naming a DNS server in the URL sends the query to that host; "dns:/" uses the
            // provider's default DNS server.
            queryPrefix = (new StringBuffer("dns://")).append(dnsHost).append("/").toString();
        } else {
            queryPrefix = "dns:/";
        }
        
        // Get the global catalog hostnames from the DNS resource record.
        try {
            ictx = new InitialDirContext();
            // Only SRV records under _gc._tcp of the domain are asked for; a null dnsDomain is
            // joined in as the text "null".
            attrs = ictx.getAttributes(queryPrefix + "_gc._tcp." + dnsDomain, new String[] {"SRV"});
        } catch ( NamingException namingException ) {
            // A failed lookup is only logged; attrs stays null, so the caller gets an empty array.
            PSWDebug.logUnexpectedException(namingException, Utils.class);
        }
        if ( null != attrs ) {
            try {
                for (NamingEnumeration attrsEnum = attrs.getAll(); attrsEnum.hasMore();) {
                    Attribute attr = (Attribute) attrsEnum.next();
                    for ( NamingEnumeration attrEnum = attr.getAll(); attrEnum.hasMore();) {
                        StringTokenizer strToken = new StringTokenizer((String)attrEnum.next());
                        for ( int i=0; i<=strToken.countTokens(); i++) {
                            strToken.nextToken();
                        }
                        
                        hosts.add(strToken.nextToken());
                    }
                }
            } catch ( NamingException namingException ) {
                PSWDebug.logUnexpectedException(namingException, Utils.class);
            }
        } else {
            System.out.println("No results returned");
        }

        // The result is never null; it is empty when nothing was found or a lookup failed.
        return (String [])hosts.toArray(new String[0]);
    }

    /**
     * This method is used to generate ldap timestamp.
     * @param    date                the date.
     * @return   date                the date in ldap timestamp format.
     */
    public static String generateLdapTimestamp(Date date) {

        String timestamp = null;

        if ( date != null ) {

            // A new formatter on each call, since SimpleDateFormat is not safe to share between
            // threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // Fields are in GMT, so the trailing "Z" is correct whatever the local zone is.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            timestamp = (new StringBuffer(simpleDateFormat.format(date))).append("Z").toString();
        }

        // A null date gives null.
        return timestamp;
    }
}
