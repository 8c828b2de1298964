package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;

/**
 * A control requesting the effective rights of a given user.
 */
public class GetEffectiveRightsControl extends Control
{

  /**
   * This is the OID sent with the control; the value built by encodeValue follows the layout of
   * this control type.
   */
  public static final String GET_EFFECTIVE_RIGHTS_OID =
                                                "1.3.6.1.4.1.42.2.27.9.5.2";

  String userDN;

  /**
   * Creates a new GetEffectiveRightsControl using an empty string
   * as the DN of the user upon whose permissions
   * the GetEffectiveRights operation will be based.
   */

  public GetEffectiveRightsControl() {

    // An empty DN still produces an encoded value of "dn:".
    this("");
  }

  /**
   * Creates a new GetEffectiveRightsControl with using
   * <code>userDN</code> as the DN of the user upon whose permissions
   * the GetEffectiveRights operation will be based.
   *
   * @param userDN the DN of the user upon whose permissions
   * the GetEffectiveRights operation will be based
   */

  public GetEffectiveRightsControl(String userDN) {

      // The control is always marked critical.
      super(GET_EFFECTIVE_RIGHTS_OID, true, encodeValue(userDN));
      this.userDN = userDN;
  }


  public static ASN1OctetString encodeValue(String userDN) {

      // An empty attribute sequence is sent when no attributes are given.
      return encodeValue(userDN, new ASN1Sequence() ) ;
  }

  public static ASN1OctetString encodeValue(String userDN, ASN1Sequence attrs) {

      ASN1Element[] values = {
          new ASN1OctetString("dn:"+userDN),    // the DN is sent with a "dn:" prefix
          attrs
      };

      ASN1Sequence elementSequence = new ASN1Sequence(values);
      // The sequence is BER-encoded and then carried as the bytes of an octet string, as control
      // values require.
      return new ASN1OctetString(elementSequence.encode());
  }


  public String getUserDN() {
      return userDN;
  }

}
