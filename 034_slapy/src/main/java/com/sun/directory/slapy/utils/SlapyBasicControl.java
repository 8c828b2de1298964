package com.sun.directory.slapy.utils;

import java.io.Serializable;

import javax.naming.ldap.Control;

/**
 * Plain holder for a JNDI LDAP control; the value bytes are stored and returned as given.
 */
public class SlapyBasicControl implements Serializable, Control {

	protected String _oid;
	/**
	 * Defaults make the no-argument instance non-critical with a null value and a null ID.
	 */
	protected boolean _critical = false;
	protected byte[] _value = null;

	public SlapyBasicControl() {

	}

	public SlapyBasicControl(String id, boolean critical, byte[] vals) {
		_oid = id;
		_critical = critical;
		_value = vals;
	}

	// ///////////////////////
	// common public methods
	// ///////////////////////

	/*
	 * Retrieves the ASN.1 BER encoded value of the LDAPContol. Unencoded
	 * optional values should return null
	 * 
	 * @return The ASN.1 BER encoded value of the LDAPControl ASN.1 type,
	 * including the tag and value octets; the return value can be null.
	 */
	public byte[] getEncodedValue() {
		return _value;
	}

	/*
	 * Retrieves the ID of the LDAPContol.
	 * 
	 * @return The ID of the LDAPControl.
	 */
	public String getID() {
		return _oid;
	}

	/*
	 * Indicates whether the LDAPControl is critical.
	 * 
	 * @return true to indicate that the LDAPControl is critical; false
	 * otherwise. The default is false.
	 */
	public boolean isCritical() {
		return _critical;
	}

}
