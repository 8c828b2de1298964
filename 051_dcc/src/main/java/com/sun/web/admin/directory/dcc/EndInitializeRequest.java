package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/* The request must be of the form:
	EndInitializeRequest ::= [APPLICATION 23] SEQUENCE {
		requestName [0] LDAPOID of the EndInitializeRequest
		requestValue [1] OCTET STRING containing the DN of the suffix } */

class EndInitializeRequest implements ExtendedRequest {
	private String _suffixDN;
	/**
	 * Object identifier sent as the name of this LDAP extended request.
	 */
	private static final String OID = "2.16.840.1.113730.3.5.8";
	
	public EndInitializeRequest(String suffixDN) {
		_suffixDN = suffixDN;
	}
	
	public String getID() {
		return OID;
	}
	
	/**
	 * The request value is the suffix DN encoded as UTF-8; if the encoding fails, null is returned
	 * after logging.
	 */
	public byte[] getEncodedValue() {
    byte[] vals = null;
    
    try {
      vals = _suffixDN.getBytes("UTF8");
    } catch (UnsupportedEncodingException uee) {
      ViewBeanUtils.debug(uee);
    }
    
		return vals;
	}

	/**
	 * The response keeps the whole buffer; offset and length are not applied.
	 */
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new EndInitializeResponse(id, berValue, offset, length);
	}
}
