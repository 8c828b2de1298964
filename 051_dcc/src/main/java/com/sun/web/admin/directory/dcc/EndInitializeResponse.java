/*
 * Holds the extended-operation response OID and raw BER bytes as given; offset and length are not
 * applied, so the full array is returned.
 */
package com.sun.web.admin.directory.dcc;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

class EndInitializeResponse implements ExtendedResponse {
	private byte[] _berValue;
	private String _id;
	
	public EndInitializeResponse(String id, byte[] berValue, 
			int offset, int length) throws NamingException {
		_berValue = berValue;
		_id = id;
	}

	public byte[] getEncodedValue() {
		return _berValue;
	}

	public String getID() {
		return _id;
	}
}
