package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * LDAP extended request that carries a suffix DN. The server's reply is wrapped in a
 * StartInitializeResponse.
 */
class StartInitializeRequest implements ExtendedRequest
{
    private static final String OID = "2.16.840.1.113730.3.5.7";
    private String _suffixDN;
    
    /**
     * create an extened request with a specified suffix DN.
     */
    public StartInitializeRequest (String suffixDN)
    {
        _suffixDN = suffixDN;
    }
    
    /**
     * get the ID of this request, which is OID=2.16.840.1.113730.3.5.7
     */
    public String getID ()
    {
        return OID;
    }
    /**
     * Return the UTF-8 bytes of the suffix DN.
     */
    public byte[] getEncodedValue ()
    {
        byte[] vals = null;
        
        try
        {
            // UTF-8 is always supported by the JVM, so the catch is not expected to run. If it
            // did, the value would be null.
            vals = _suffixDN.getBytes("UTF8");
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            ViewBeanUtils.debug(uee);
        }
        return vals;
    }
    
    /**
     * Create the ExtendedResponse associated with this request.
     * berValue, offset, length is the result from the server.
     */
    public ExtendedResponse createExtendedResponse (String id,
        byte[] berValue, int offset, int length) throws NamingException
    {
         // The offset and length are not applied here. The response keeps the whole array it is
         // given.
         return new StartInitializeResponse (id, berValue, offset, length);
    }
}
