package com.sun.web.admin.directory.dcc;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

/**
 * Holds the raw reply without decoding it. The offset and length passed in are ignored.
 */
class StartInitializeResponse implements ExtendedResponse
{
    private byte[] _berValue;
    private String _id;
    
    /** responsible for constructing a StartInitializeResponse object with the 
     * contents of the server response
     */
    public StartInitializeResponse (String id, byte[] berValue,
                                int offset, int length) throws NamingException
    {
        _berValue = berValue;
        _id = id;
    }
    
    /**
     * returns the encoded value for the ExtendedResponse
     */
    public byte[] getEncodedValue ()
    {
        // Returns the same array received from the server, not a copy.
        return _berValue;
    }
    
    /**
     * returns the ID of the ExtendedResponse
     */
    public String getID ()
    {
       return _id;
    }
}
