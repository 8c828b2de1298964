/*
 * Wraps a JNDI search result as a full DN string plus a map from lower-cased attribute name to a
 * set of values. The constructor joins the result's relative name with the search base to form the
 * DN. It then copies every attribute, dropping empty text values and decoding byte arrays into
 * strings. Lookups by attribute name ignore case, and instances compare by DN text.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.DN;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

public class DSSearchResult
    implements Comparable
{
    private Name _name;
    private String _dn;
    /**
     * Keys are lower-cased attribute IDs and each value is a Set, so duplicate values collapse
     * into one.
     */
    private Map _attributes;
    /**
     * A TreeSet, so getAttributeNames yields the lower-cased names in alphabetical order.
     */
    private Set _attrNames;
 
    public DSSearchResult( SearchResult sr, String baseDN )
        throws NamingException
    {
        String sName = sr.getName();

        // Create a Name from the name String
        if ( baseDN != null && baseDN.length() > 0 ) {
            if ( sName != null && sName.length() > 0 ) {
                _name = new CompositeName( sName );
                _name.add( baseDN );
            } else {
            	_name = DN.getJNDIName( baseDN );
            }
        } else {
            _name = new CompositeName( sName );
        }
            
        StringBuffer buf = new StringBuffer();

        // Joins the non-empty components with commas and skips empty ones. Example: relative name
        // uid=jdoe under base ou=people,dc=example,dc=com yields
        // uid=jdoe,ou=people,dc=example,dc=com.
        for( int i=0; i < _name.size(); i++ ) {

            String n = _name.get(i);

            if ( buf.length() != 0 && n != null && n.length() > 0 ) {
                buf.append( "," );
            }

            if ( n != null && n.length() > 0 ) {                
                buf.append( n );
            }
        }
 
        _dn = buf.toString();

        _attributes = new HashMap();
        _attrNames = new TreeSet();
        String name;

        Attributes attrs = sr.getAttributes();

        if ( attrs != null ) {
            NamingEnumeration en = attrs.getAll();
            while( en.hasMore() ) {
                Attribute attr = (Attribute)en.next();
                // Lower-casing here pairs with the lower-cased lookup in getAttributeValues.
                name = attr.getID().toLowerCase();
                _attrNames.add( name );
                Set values = new HashSet();

                for( int i=0; i < attr.size(); i++ ) {
                    Object v = attr.get(i);
                    
                    // Exclude empty values
                    if ( "".equals( v.toString() ) ) { continue; }
                    
                    String sValue;

                    if( v instanceof byte[] ) {

                        // Attributes whose names start with usercertificate have their bytes
                        // decoded as ASCII; all other byte values are decoded as UTF-8. If the
                        // charset is unavailable, the array's own toString is stored instead.
                        if ( name.startsWith("usercertificate") ) {
                            // This is a binary attribute - encode as ASCII
                            try {
                                sValue = new String( (byte[])v, "ASCII" );
                            } catch( UnsupportedEncodingException e ) {
                                ViewBeanUtils.debug( "ASCII encoding is not supported." );
                                ViewBeanUtils.debug( e );
                                sValue = v.toString();
                            }
                            
                        } else {
                            // This is a non-binary attribute - encode as UTF-8
                            try {
                                sValue = new String( (byte[])v, "UTF-8" );
                            } catch( UnsupportedEncodingException e ) {
                                ViewBeanUtils.debug( "UTF-8 encoding is not supported." );
                                ViewBeanUtils.debug( e );
                                sValue = v.toString();
                            }
                        }
                        values.add( sValue );

                    } else {

                        values.add( v );
                    }
                }

                _attributes.put( name, values );
            }
        }
    }

    public String getDN ()
    {
        return _dn;
    }

    public Set getAttributeValues( String name )
    {
        // Returns null for an attribute that the result does not hold.
        return (Set)_attributes.get( name.toLowerCase() );
    }

    public Set getAttributeNames()
    {
        // Returns the internal set itself, not a copy.
        return _attrNames;
    }

    public int compareTo( Object o )
    {
        // Orders by plain string comparison of the DNs, so the argument must also be a
        // DSSearchResult.
        return getDN().compareTo( ((DSSearchResult)o).getDN() );
    }

    @Override
    public String toString()
    {
        return "dn: " + _dn + "\nattributes: " + _attributes;
    }
}
