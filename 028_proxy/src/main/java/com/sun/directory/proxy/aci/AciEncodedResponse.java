/*
 * Holds ready-made LDAP responses with result code SUCCESS for add, compare, delete, modify,
 * modify DN and search operations. Each field is one instance, built once when the class loads and
 * shared by every caller that reads it.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;

public class AciEncodedResponse  {
    // Pre-built success responses, one per operation type.
    
    public static final AddResponse ADD_RESPONSE          = new AddResponse(LDAPResultCode.SUCCESS);
    public static final CompareResponse COMPARE_RESPONSE  = new CompareResponse(LDAPResultCode.SUCCESS);
    public static final DeleteResponse DELETE_RESPONSE    = new DeleteResponse(LDAPResultCode.SUCCESS);
    public static final ModifyResponse MODIFY_RESPONSE    = new ModifyResponse(LDAPResultCode.SUCCESS);
    public static final ModifyDNResponse MODIFY_DN_RESPONSE = new ModifyDNResponse(LDAPResultCode.SUCCESS);
    /**
     * An LDAP search has no single response message. Its outcome travels in the SearchResultDone
     * that ends the result stream, so that is the type used for search here.
     */
    public static final SearchResultDone SEARCH_RESULT_DONE = new SearchResultDone(LDAPResultCode.SUCCESS);
    
}
