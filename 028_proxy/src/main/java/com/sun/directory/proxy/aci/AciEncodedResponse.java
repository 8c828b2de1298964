package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchResultDone;

/**
 * Shared success (result code 0) responses for each operation type. These are single static
 * instances, so any change to one is seen by every user.
 */
public class AciEncodedResponse  {
    // Pre-built success responses, one per operation type.
    
    public static final AddResponse ADD_RESPONSE          = new AddResponse(0);
    public static final CompareResponse COMPARE_RESPONSE  = new CompareResponse(0);
    public static final DeleteResponse DELETE_RESPONSE    = new DeleteResponse(0);
    public static final ModifyResponse MODIFY_RESPONSE    = new ModifyResponse(0);
    public static final ModifyDNResponse MODIFY_DN_RESPONSE = new ModifyDNResponse(0);
    public static final SearchResultDone SEARCH_RESULT_DONE = new SearchResultDone(0);
    
}
