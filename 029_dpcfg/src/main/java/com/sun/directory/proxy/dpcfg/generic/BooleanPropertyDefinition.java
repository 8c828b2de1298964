/*
 * Converts boolean property values between strings and Boolean objects. valueOf accepts six true
 * words and six false words, ignoring case and surrounding spaces, and throws
 * NumberFormatException for anything else. decodeValue turns that failure into a
 * PropertyHasInvalidSyntaxException tied to the entity. Encoding first checks that the value is a
 * Boolean and then writes it as "true" or "false", which valueOf reads back.
 */
package com.sun.directory.proxy.dpcfg.generic;

/** 
 *  Define a property with a boolean type. Internal representation is a 
 *  java.lang.Boolean object.
 */
public class BooleanPropertyDefinition extends SimplePropertyDefinition
{
  // ==============================================================
  // public static method

  /**
   *  convert string to boolean
   */
  public static Boolean valueOf(String value)
  {
    // For example, " ON " becomes "on" and yields TRUE, and "No" yields FALSE. "2" matches neither
    // list and throws.
    String nstring = value.trim().toLowerCase();
    if (nstring.equals("true") || nstring.equals("1") || nstring.equals("yes") || nstring.equals("on") || nstring.equals("enable") || 
      nstring.equals("enabled"))
    {
      return Boolean.TRUE;
    }
    else if (nstring.equals("false") || nstring.equals("0") || nstring.equals("no") || nstring.equals("off") || nstring.equals("disable")
      || nstring.equals("disabled"))
    {
      return Boolean.FALSE;
    }
    else
    {
      throw new NumberFormatException("the string \""+value+"\" is not a valid boolean property value");
    }
  }

  // ==============================================================
  //  Constructor

  public BooleanPropertyDefinition(String name, PropertyOptionSet options, String[] ldapNameTemplates, String ldapAttributeName,
    SuitableVersions suitableVersions)
  {
    super(name,options,ldapNameTemplates,ldapAttributeName,suitableVersions);
  }


  // ==============================================================
  //  Protected virtual methods, normally overriden by subclasses

  protected Object decodeStringValue(Entity entity, String attrValue) throws PropertyException
  {
    return decodeValue(entity,attrValue);
  }

  protected Object decodeValue(Entity entity, String attrValue) throws PropertyException
  {
    try
    {
      return valueOf(attrValue);
    }
    catch(NumberFormatException e)
    {
      // Reports the raw, untrimmed string as the invalid syntax.
      throw new PropertyHasInvalidSyntaxException( entity , this , attrValue );
    }
  }

  protected String encodeStringValue(Object propValue)
  {
    Boolean bool = (Boolean) propValue;
    // Boolean.toString gives only "true" or "false", both of which valueOf accepts.
    return bool.toString() ;
  }


  protected String encodeValue(Entity entity, Object propValue) 
  {
    try
    {
      validateSingleValue(entity,propValue);
    }
    catch(PropertyException e)
    {
      // encodeValue declares no checked exception, so a validation failure is rethrown unchecked,
      // keeping only its message.
      throw new IllegalArgumentException(e.getMessage());
    }

    return encodeStringValue(propValue);
  }
  

  protected void validateSingleValue(Entity entity, Object propValue) throws PropertyException
  {
    // Any non-Boolean, including null, is rejected as invalid syntax.
    if (propValue instanceof Boolean)
    {
      return;
    }
    else
    {
      throw new PropertyHasInvalidSyntaxException(entity,this,propValue);
    }
  }

  public void accept(PropertyDefinitionVisitor visitor)
  {
    visitor.visit(this);
  }

}
