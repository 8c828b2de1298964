/*
 * Builds the persistent search request control. The constructor encodes the control value once,
 * from the change types and the two flags, and hands it to Control; it also keeps the inputs for
 * the getters.
 */
package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Boolean;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Integer;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import java.util.Set;

/**
 * The persistent search request control (2.16.840.1.113730.3.4.3). Its value is the sequence
 * { changeTypes INTEGER, changesOnly BOOLEAN, returnECs BOOLEAN }.
 */
public class PersistentSearchControl extends Control
{
  public static final String OID = "2.16.840.1.113730.3.4.3";

  Set<PersistentSearchChangeType> changeTypes;
  boolean changesOnly;
  boolean returnECs;

  public PersistentSearchControl(Set<PersistentSearchChangeType> changeTypes,
                                 boolean changesOnly, boolean returnECs)
  {
    // The value comes from a static method because no field can be set before super runs.
    super(OID, true, encodeControlValue(changeTypes, changesOnly, returnECs));
    this.changeTypes = changeTypes;
    this.changesOnly = changesOnly;
    this.returnECs = returnECs;
  }

  static ASN1OctetString encodeControlValue(Set<PersistentSearchChangeType> changeTypes,
                                            boolean changesOnly, boolean returnECs)
  {
    // Each type's bit is OR-ed in: {ADD, MODIFY} gives 1|4 = 5, and an empty set gives 0.
    int types = 0;
    for (PersistentSearchChangeType t : changeTypes)
    {
      types |= t.intValue();
    }
    ASN1Element[] elements =
    {
      new ASN1Integer(types), new ASN1Boolean(changesOnly), new ASN1Boolean(returnECs)
    };
    // The sequence is encoded to bytes and wrapped in an octet string, the form a control value
    // takes.
    return new ASN1OctetString(new ASN1Sequence(elements).encode());
  }

  public Set<PersistentSearchChangeType> getChangeTypes()
  {
    // Returns the set passed in; changing it later does not change the value already encoded.
    return changeTypes;
  }

  public boolean getChangesOnly()
  {
    return changesOnly;
  }

  public boolean getReturnECs()
  {
    return returnECs;
  }
}
