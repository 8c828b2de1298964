/*
 * Reads a directory server's vendorversion attribute from its root DSE and reduces it to a leading
 * dotted version number. getValue gets an instance from getInstance and calls get, which runs
 * readServerVersion and keeps the result in _vendorVersionStr. readServerVersion takes the
 * attribute's first value and passes it through extractVersionNumFromLdapAttr, which strips the
 * product-name prefix before Version.extractOfficialVersionNumber trims the rest. Read and naming
 * failures reach the caller as VersionException with NON_IDENTIFIED_VERSION.
 */
package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class VendorVersion {

    private DirContext _ctx;

    // Naming Attributes
    private static final String _baseDN = "";					
    private static final String _vendorVersionAttrName = "vendorversion";			// The vendor version attribute to read in the DS

    private String _vendorVersionStr;

    private static VendorVersion _vendorVersion = null;

    public static final String CURRENT_PRODUCT_NAME_PREFIX = "Directory Proxy Server ";

    private VendorVersion(DirContext ctx) {
	_ctx = ctx;
	_vendorVersionStr = null;
    }

    /**
     * Nothing here assigns _vendorVersion, so while it is null each call builds a fresh instance
     * bound to the given ctx.
     */
    public static VendorVersion getInstance(DirContext ctx) {
	if (_vendorVersion == null) {
	    return new VendorVersion(ctx);
	} else {
	    return _vendorVersion;
	}
    }

    public static String extractVersionNumFromLdapAttr(String attrValue) {
	String res = attrValue;
        // Example: 'Directory Proxy Server 7.0 build 5' loses its first 23 characters (the prefix
        // length) to give '7.0 build 5', which the call below cuts to '7.0'.
        if(attrValue.indexOf(CURRENT_PRODUCT_NAME_PREFIX) != -1) {
            res = attrValue.substring(CURRENT_PRODUCT_NAME_PREFIX.length());
        }

        return Version.extractOfficialVersionNumber(res);
    }


    /**
     *  Returns vendor version found in RootDSE.
     * @throws VersionException If version value could not be read.
     */
    private String get() throws VersionException { 
	// A value stored by an earlier get on this same instance is returned without another search.
	if (_vendorVersionStr != null)
	    return _vendorVersionStr;
	
	// Both directory failures become NON_IDENTIFIED_VERSION, while a VersionException for a
	// missing attribute passes through unchanged.
	try {
	    _vendorVersionStr = readServerVersion(_ctx);
	}
	catch (EntityReadFailureException e) {
            throw new VersionException(VersionException.NON_IDENTIFIED_VERSION);
	}
	catch (NamingException e) {
	    throw new VersionException(VersionException.NON_IDENTIFIED_VERSION);
	}
	catch (VersionException e) {
	    throw e;
	}

	return _vendorVersionStr;
    }

    public static String getValue(DirContext ctx) throws VersionException {
	VendorVersion vendorVersion = getInstance(ctx); 
	return vendorVersion.get();
    }

    /**
     *  Returns the vendor version for the server for ldap search entry returned.
     */
    private String readServerVersion(DirContext dirCtx) throws EntityReadFailureException, NamingException, VersionException {
        String serverVersionString = null;
        String serverVersion = null;

        // Root DSE entry
        DN dseeRootEntryDN = new DN(_baseDN);

        // Search scope is base - search only the root DSE entry
        SearchControls ctls = new SearchControls();
	ctls.setSearchScope(SearchControls.OBJECT_SCOPE);	

        String filter = "(objectclass=*)";

        // do the search
        NamingEnumeration answer = dirCtx.search(dseeRootEntryDN.getJNDIName(), filter, ctls);
                                               
        if (answer.hasMore()) {
            // get the entry
            SearchResult sr = (SearchResult)answer.next();
            Attributes attrs = sr.getAttributes();
	    Attribute attr = attrs.get(_vendorVersionAttrName);
	    // The entry exists but lacks the attribute, so the enumeration is closed before an
	    // unidentified version is reported.
	    if (attr == null) {
	        answer.close();
	        throw new VersionException(VersionException.NON_IDENTIFIED_VERSION);
	    }
            // collect the attribute values
            String[] values = new String[attr.size()];
            
            NamingEnumeration enumValues = attr.getAll();
            
            int index = 0;	
            while (enumValues.hasMore()) {
                // String concatenation turns each value, which may be a non-String object, into
                // text.
                String value = ""+enumValues.next() ;
                values[index] = value;
                index++;
            }	    
	    
	    // Only the first value is used when the attribute holds several.
	    serverVersionString = values[0];
        }    
        answer.close();   
	serverVersion = extractVersionNumFromLdapAttr(serverVersionString);
        return serverVersion;
    }    
}
