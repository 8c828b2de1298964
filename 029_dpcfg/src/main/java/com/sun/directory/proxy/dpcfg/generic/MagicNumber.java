package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Checks the "configMagic" value of the "cn=config" entry against the configuration format this
 * code expects, as "P-" followed by a three-character version.
 */
public class MagicNumber {
    private DirContext _ctx;
    private static final String _baseDN = "cn=config";
    private static final String _magicNumberAttrName = "configMagic";
    private String _magicNumberStr;
    
    private static final String CST_CONFIG_MAGIC_SERVERID = "P-";
    private static final String CST_CONFIG_MAGIC_VERSION = "A00";
    
    private static MagicNumber _magicNumber = null;
    
    private MagicNumber(DirContext ctx){
    	_ctx = ctx;
    	_magicNumberStr = null;
    }
    
    /**
     * Get the Magic Number.
     *
     * @param ctx the context on which the Magic Number will be checked.
     * @return the instance
     */
    private static MagicNumber getInstance(DirContext ctx) {
	// The new instance is never stored in _magicNumber, so each call reads the entry again.
	if (_magicNumber == null){
    	    return  new MagicNumber(ctx);
    	}
	
	return _magicNumber;
    }
    
    /*
     * Get the Magic Number, reading it from the configuration if not done yet
     *
     * @return the magic number, an empty string if absent, or null if it could not be read
     */
    private String get() {
	
	// A value once read is kept for the life of this instance; an empty string also counts as
	// read.
	if ( _magicNumberStr != null )
	    return _magicNumberStr;
   	
	try {
	    Name jndiName = DN.getJNDIName(_baseDN);
	    // Only the magic attribute is requested, so at most one attribute is expected back.
	    Attributes attributes = _ctx.getAttributes(jndiName, new String [] {_magicNumberAttrName});
	    NamingEnumeration enumAttr = attributes.getAll();
	    Vector values = new Vector();

	    int pos = 0;// position of the target entry in the overall search query results

	    // When the entry has no magic attribute the result is the empty string, which check
	    // reports as missing.
	    if (enumAttr.hasMore()) {
		Attribute attr = (Attribute)enumAttr.next();

		NamingEnumeration enumValues = attr.getAll();
		int index = 0;
		
		// An attribute with no values leaves the field null, so the next call reads the entry
		// again.
		if (enumValues.hasMore())
		    _magicNumberStr = (String) enumValues.next();
		
	    } else {
		_magicNumberStr = "";
	    }
	} catch (NamingException e) {}

	return _magicNumberStr;
    }
    
    /**
     * Check the Magic Number , consistent with the current version
     *
     * @param ctx the context on which the Magic Number will be checked.
     * @throws VersionException if the magic number is missing or does not match the current version.
     */
    static public void check(DirContext ctx) throws VersionException{
	
	// Codes used below: 1 missing or malformed, 2 older version, 3 newer version, 4 wrong prefix.
	MagicNumber magicNumber = getInstance(ctx); 
	
	String magicNumberStr = magicNumber.get();
	
	String configVersion = null;
	
	if (magicNumberStr == null) 
	    throw new VersionException(1);
	
	if (magicNumberStr.equals("")) 
	    throw new VersionException(1);
	
	if (!magicNumberStr.startsWith(CST_CONFIG_MAGIC_SERVERID))
	    throw new VersionException(4);
	
	// For example "P-A01" gives "A01", which compares above "A00" and raises code 3.
	configVersion = magicNumberStr.substring(CST_CONFIG_MAGIC_SERVERID.length());
	
	if (configVersion.length() != 3)
	    throw new VersionException(1);
	
	// The comparison ignores case, so "a00" is accepted the same as "A00".
	if (configVersion.compareToIgnoreCase(CST_CONFIG_MAGIC_VERSION) < 0)   
	    throw new VersionException(2);
	
	if (configVersion.compareToIgnoreCase(CST_CONFIG_MAGIC_VERSION) > 0)   
	    throw new VersionException(3);
    }
}
