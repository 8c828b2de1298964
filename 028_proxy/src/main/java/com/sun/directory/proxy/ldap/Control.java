package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Boolean;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

/**
 * This class provides an implementation of an LDAP control.
 */
public class Control
{
  /**
   * The set of controls that will be used when the client does not request
   * any controls.
   */
  public static final Control[] NO_CONTROLS = new Control[0];

  /**
   * The BER type that will be used when encoding controls.
   */
  public static final byte CONTROLS_TYPE = (byte) 0xA0;


  //The BER encoding for this control.
  ASN1Element controlElement;

  // For efficiency reason, 'encodedControlAvailable' flag indicates if
  // 'controlElement' is up-to-date and duplication can be avoided.
  boolean encodedControlAvailable;

  // OID of this control.
  String controlOID;

  // Criticality of this control.
  boolean criticality;

  // True if this control has a value.
  boolean hasValue;

  // Value of this control.
  ASN1OctetString controlValue;


  /**
   * Creates a new control with the provided information.  The criticality
   * will be false and there will be no value.
   *
   * @param  controlOID  The OID for this control.
   */
  public Control(String controlOID)
  {
    // No value and not critical, so encode() will emit the OID alone.
    this.controlOID = controlOID;
    criticality     = false;
    controlValue    = null;
    hasValue        = false;

    encodedControlAvailable = false;
    controlElement          = null;
  }



  /**
   * Creates a new control with the provided information.
   *
   * @param  controlOID   The OID for this control.
   * @param  criticality  The criticality for this control.
   * @param  controlValue The value of this control.
   */
  public Control(String controlOID, boolean criticality,
                 ASN1OctetString controlValue)
  {
    this.controlOID  = controlOID;
    this.criticality = criticality;
    this.controlValue = controlValue;

    // hasValue tracks whether controlValue is null; encode() relies on it to choose the element
    // count.
    if (controlValue == null)
    {
      hasValue = false;
    }
    else
    {
      hasValue = true;
    }

    encodedControlAvailable = false;
    controlElement          = null;
  }



  /**
   * Creates a new control that will use the provided BER element for the
   * control.
   *
   * @param  controlElement  The BER element that encodes the control.
   * @param  controlOID      The OID for this control.
   * @param  criticality     The criticality for this control.
   * @param  controlValue    The value of this control.
   */
  private Control(ASN1Element controlElement, String controlOID,
                  boolean criticality, ASN1OctetString controlValue)
  {
    // Built only by decode(); the received element is reused by encode() until a setter clears the
    // flag.
    this.controlElement  = controlElement;
    this.controlOID      = controlOID;
    this.criticality     = criticality;
    this.controlValue    = controlValue;

    encodedControlAvailable = true;

    if (controlValue == null)
    {
      hasValue = false;
    }
    else
    {
      hasValue = true;
    }
  }



  /**
   * Retrieves the OID for this control.
   *
   * @return  The OID for this control.
   */
  public String getOID()
  {
    return controlOID;
  }



  /**
   * Specifies the OID for this control.
   *
   * @param  controlOID  The OID for this control.
   */
  public void setOID(String controlOID)
  {
    // Clearing the flag makes the next encode() rebuild the element.
    this.controlOID = controlOID;
    encodedControlAvailable = false;
  }



  /**
   * Retrieves the criticality for this control.
   *
   * @return  The criticality for this control.
   */
  public boolean getCriticality()
  {
    return criticality;
  }



  /**
   * Specifies the criticality for this control.
   *
   * @param  criticality  The criticality for this control.
   */
  public void setCriticality(boolean criticality)
  {
    this.criticality = criticality;
    encodedControlAvailable = false;
  }



  /**
   * Indicates whether this control has a value.
   *
   * @return  true if this control has a value, or false if not.
   */
  public boolean hasValue()
  {
    return hasValue;
  }



  /**
   * Retrieves the value for this control.
   *
   * @return  The value for this control.
   */
  public ASN1OctetString getValue()
  {
    return controlValue;
  }




  /**
   * Specifies the value for this control.
   *
   * @param  value  The value for this control.
   */
  public void setValue(ASN1OctetString value)
  {
    // hasValue must stay in step with the value so encode() adds or drops the value element.
    this.controlValue = value;

    if (controlValue == null)
    {
      hasValue = false;
    }
    else
    {
      hasValue = true;
    }

    encodedControlAvailable = false;
  }



  /**
   * Encodes this control as an ASN.1 element.  The
   * ASN1Element that will be returned will be the last ASN1Element returned
   * by this method for this control, so changes to any control components may
   * not be reflected in the returned element.
   *
   * @return  An ASN.1 element with the OID, criticality and value.
   */
  public ASN1Element encode()
  {
    // Returns the cached element, so callers share one instance until a setter clears the flag.
    if (encodedControlAvailable)
    {
      return controlElement;
    }

    ASN1Element[] elements;
    // Criticality false is written only when a value follows; with no value and criticality false
    // just the OID is encoded, e.g. one element instead of two.
    if (hasValue)
    {
      elements = new ASN1Element[3];
      elements[0] = new ASN1OctetString(controlOID);
      elements[1] = new ASN1Boolean(criticality);
      elements[2] = controlValue;
    }
    else if (criticality)
    {
      elements = new ASN1Element[2];
      elements[0] = new ASN1OctetString(controlOID);
      elements[1] = new ASN1Boolean(criticality);
    }
    else
    {
      elements = new ASN1Element[1];
      elements[0] = new ASN1OctetString(controlOID);
    }

    controlElement = new ASN1Sequence(elements);
    encodedControlAvailable = true;

    return controlElement;
  }



  /**
   * Encodes the provided set of controls into a constructed ASN.1 element
   * that contains an element for each control in the set.
   *
   * @param  controls  The set of controls to encode.
   *
   * @return  The encoded representation of the provided set of controls.
   */
  public static ASN1Element encode(Control[] controls)
  {
    // A null entry in the array, such as one decode() failed on, throws here.
    ASN1Element[] elements = new ASN1Element[controls.length];
    for (int i=0; i < controls.length; i++)
    {
      elements[i] = controls[i].encode();
    }

    return new ASN1Sequence(CONTROLS_TYPE, elements);
  }



  /**
   * Decodes the provided ASN.1 element as a control.
   *
   * @param  element  The ASN.1 element to decode.
   *
   * @return  The decoded control object.
   */
  public static Control decode(ASN1Element element)
  {
    try
    {
      ASN1Element[] elements = element.getSequenceElements();
      ASN1OctetString controlValue;
      boolean criticality;
      String controlOID;

      // A control has one to three elements; zero or more than three yields null.
      switch (elements.length)
      {
        case 0:
          return null;

        case 1:
          controlOID = elements[0].getStringValue();
          return new Control(element, controlOID, false, null);

        case 2:
          controlOID = elements[0].getStringValue();
          // Universal BOOLEAN type
	  if (elements[1].getType() == 1) {
            criticality  = elements[1].getBooleanValue();
            controlValue = null;
          }
	  else {	// a value without a criticality
	    criticality = false;
	    controlValue = elements[1].decodeAsOctetString();
	  }
          return new Control(element, controlOID, criticality, controlValue);

        case 3:
          controlOID   = elements[0].getStringValue();
          // With three elements the second is assumed to be the boolean; a wrong type throws and
          // is caught below, giving null.
          criticality  = elements[1].getBooleanValue();
          controlValue = elements[2].decodeAsOctetString();
          return new Control(element, controlOID, criticality, controlValue);
      }
    }
    catch (Exception e)
    {
      // Any parse failure is logged at debug level and turned into a null result.
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", e);
    }

    return null;
  }


  /**
   * Decodes a set of controls from the provided ASN.1 element.
   *
   * @param  element  The ASN.1 element containing the encoded set of
   *                  controls.
   *
   * @return  The set of decoded controls.
   */
  public static Control[] decodeControls(ASN1Element element)
  {
    try
    {
      ASN1Element[] elements = element.getSequenceElements();
      // An empty set returns the shared NO_CONTROLS array, so callers must not write into it.
      if (elements.length == 0)
      {
        return NO_CONTROLS;
      }
      else
      {
        Control[] controls = new Control[elements.length];
        for (int i=0; i < controls.length; i++)
        {
          // An undecodable control leaves a null entry here instead of failing the whole set.
          controls[i] = decode(elements[i]);
        }

        return controls;
      }
    }
    catch (Exception e)
    {
      if (Category.EXCEPTION.logsAtDebug())
        Log.debug(Category.EXCEPTION, "", e);
    }

    // Null here means the enclosing element itself could not be read as a sequence.
    return null;
  }



  /**
   * Retrieves a string representation of this control.
   *
   * @return  A string representation of this control.
   */
  @Override
  public String toString()
  {
    return("LDAP control (OID = " + getOID() + ")");
  }



  /**
   * Retrieves a multi-line string representation of this control.
   *
   * @param  indent  The number of spaces that should appear at the beginning
   *                 of each line.
   *
   * @return  A multi-line string representation of this control.
   */
  public String[] toString(int indent)
  {
    String indentStr = "";
    if (indent > 0) {
      PooledStringBuffer sBuf = StringBufferPool.getBufferPool().getBuffer();
      for (int i=0; i < indent; i++)
      {
        sBuf.buffer.append(" ");
      }
      indentStr = sBuf.buffer.toString();
      sBuf.bufferPool.releaseBuffer(sBuf);
    }

    PooledVector vec = VectorPool.getVectorPool().getVector();

    vec.vector.addElement(indentStr + "LDAP Control");
    vec.vector.addElement(indentStr + "     Control OID = \"" + getOID() + "\"");
    ASN1OctetString value = getValue();
    if (value != null)
    {
      vec.vector.addElement(indentStr + "     Control Value:");
      byte[] valueBytes = value.getValueArray();
      String[] valueLines = Log.toHexString(valueBytes, 0, valueBytes.length);
      for (int i=0; i < valueLines.length; i++)
      {
        vec.vector.addElement(indentStr + "          " + valueLines[i]);
      }
    }

    String[] returnValue = new String[vec.vector.size()];
    vec.vector.toArray(returnValue);
    vec.vectorPool.releaseVector(vec);

    return returnValue;
  }
}
