package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * The entry change notification control (2.16.840.1.113730.3.4.7) returned with the entries of a
 * persistent search. Its value is the sequence { changeType ENUMERATED, previousDN OCTET STRING
 * OPTIONAL, changeNumber INTEGER OPTIONAL }.
 */
public class EntryChangeNotificationControl extends Control
{
  public static final String OID = "2.16.840.1.113730.3.4.7";

  PersistentSearchChangeType changeType;
  String previousDN;
  /**
   * Stays -1 while the control carries no change number.
   */
  int changeNumber = -1;

  private EntryChangeNotificationControl(Control control)
  {
    // The original criticality and value are kept as they arrived.
    super(OID, control.getCriticality(), control.getValue());
  }

  /** Decodes the value of the given control; the change type stays null if it cannot be read. */
  public static EntryChangeNotificationControl decodeControl(Control control)
  {
    EntryChangeNotificationControl result = new EntryChangeNotificationControl(control);
    try
    {
      ASN1Element value = ASN1Element.decode(control.getValue().getValueArray());
      ASN1Element[] elements = value.getSequenceElements();
      // The first element must be the change type.
      result.changeType = PersistentSearchChangeType.valueOf(elements[0].getIntValue());
      for (int i = 1; i < elements.length; i++)
      {
        // 0x04 is the universal OCTET STRING tag, so that element is the previous DN. Any other
        // element is read as the change number.
        if (elements[i].getType() == 0x04)
        {
          result.previousDN = elements[i].getStringValue();
        }
        else
        {
          result.changeNumber = elements[i].getIntValue();
        }
      }
    }
    catch (Exception e)
    {
      // Decoding errors are only logged. Fields read before the failure keep their values, and the
      // rest keep their defaults.
      if (Category.EXCEPTION.logsAtDebug())
      {
        Log.debug(Category.EXCEPTION, "", e);
      }
    }
    return result;
  }

  public PersistentSearchChangeType getChangeType()
  {
    return changeType;
  }

  public String getPreviousDN()
  {
    return previousDN;
  }

  public int getChangeNumber()
  {
    return changeNumber;
  }
}
