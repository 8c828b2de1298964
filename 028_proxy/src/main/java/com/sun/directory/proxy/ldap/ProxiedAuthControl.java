package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;

/**
 * Builds the proxied authorization request control; V1 and V2 differ in OID and in how the control
 * value wraps the user DN.
 */
public class ProxiedAuthControl extends Control {

	String userDN;
	boolean version;

	/**
	 * V1 and V2 are plain booleans compared with ==, so any caller passing true gets the V1 form.
	 */
	public static boolean V1 = true;
	public static boolean V2 = false;

	public ProxiedAuthControl() {
	super("2.16.840.1.113730.3.4.18", true, encodeControlValue("", false));
		userDN = "";
		version = false;
	}

	public ProxiedAuthControl(boolean version) {
		super ("2.16.840.1.113730.3.4.18", true, encodeControlValue("", version));
		// The super call always registers the V2 OID, so the V1 OID has to be set afterwards; the
		// value itself is already encoded for the right version.
		if (version == V1)
			setOID("2.16.840.1.113730.3.4.12");
		else
			setOID("2.16.840.1.113730.3.4.18"); //default
		userDN = "";
		this.version = version;
	}

	public ProxiedAuthControl(String userDN) {
		super ("2.16.840.1.113730.3.4.18", true, encodeControlValue(userDN, false));
		this.userDN = userDN;
		version = V2;
	}


	public ProxiedAuthControl(String userDN, boolean version) {
		super ("2.16.840.1.113730.3.4.18", true, encodeControlValue(userDN, version));
		if (version == V1)
			setOID("2.16.840.1.113730.3.4.12");
		else
			setOID("2.16.840.1.113730.3.4.18"); //default
		this.userDN = userDN;
		this.version = version;
	}

	public String getUserDN() {
		return userDN;
	}

	/**
	 * The control value is encoded again for the control's version, so the new DN is the one sent.
	 */
	public String setUserDN(String userDN) {
		setValue(encodeControlValue(userDN, version));
		return this.userDN = userDN;
	}


	/**
	 * V1 wraps the DN in a SEQUENCE holding one OCTET STRING; V2 is a single OCTET STRING of "dn:"
	 * plus the DN. For DN "cn=a" V2 gives the inner bytes 0x04 0x07 "dn:cn=a".
	 */
	public static ASN1OctetString encodeControlValue(String userDN, boolean version) {
		if (version == V1) {
		        ASN1Element[] elements =
		        {
		            // control value sequence
		            new ASN1OctetString(userDN)
		        };

		        ASN1Element controlValueElement = new ASN1Sequence(elements);
		        return new ASN1OctetString(controlValueElement.encode());
		//	 The controlValue should be the following
		//		controlValue    OCTET STRING ::= {
		//		   0x30, len of Sequence ::= {
		//			   0x04, len userDN, ___________V1 value: <userDN>
		//		}
		} else {
			return new ASN1OctetString(new ASN1OctetString("dn:" + userDN).encode());
		//	 The controlValue should be the following
		//		controlValue    OCTET STRING ::= {
		//		   0x04, len,  ________________V2 value: "dn:" <userDN>
		//		}
		}
	}

}
