package com.sun.directory.wps.ui.shell;

import com.sun.directory.wps.ui.shell.impl.xml.Node;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class aggregates inforamtion loaded from an application's XML
 * description (given in the Cli.dtd) definition for an instance of:
 *
 * <!ELEMENT NamedValue (EnumeratedValue)*>
 * <!ATTLIST NamedValue
 *           name CDATA #REQUIRED
 *           help CDATA #IMPLIED
 *           required (true | false) "false"
 *           multivalue (true | false) "false"
 *           default CDATA #IMPLIED>
 *
 *
 *
 */
public class
NamedValue
{
  /**
   * A Named Value is of the format <name>=<value>
   * @param aString
   * @return true if aString matches <name>=<value>
   */
  public static boolean
  isStringNamedValueFormatted(String aString)
  {
    // Only the presence of "=" is tested, so "=v" (empty name) and "n=" (empty value) both pass.
    int x = aString.indexOf(PARSE_DELIM);
    return(x!=-1);
  }

  public static String
  getNameFromNamedValueFormattedString(String aNVFormString)
  {
    String lRtnStr = null;
    if(isStringNamedValueFormatted(aNVFormString))
    {
      lRtnStr = aNVFormString.substring(0,aNVFormString.indexOf(PARSE_DELIM));
    }
    return(lRtnStr);
  }

  public static String
  getValueFromNamedValueFormattedString(String aNVFormString)
  {
    String lRtnStr = null;
    if(isStringNamedValueFormatted(aNVFormString))
    {
      // Everything after the first "=" is the value, so "a=b=c" gives name "a" and value "b=c".
      lRtnStr = aNVFormString.substring(aNVFormString.indexOf(PARSE_DELIM)+1);
    }
    return(lRtnStr);
  }


  public String getName(){return name;}

  /**
   * The key into the Application resources for the help string for this NamedValue
   */
  public String getHelpKey(){return help;}

  /**
   * Some NamedValues require a value before the Shell will execute
   */
  public boolean isRequired(){return required;}

  /**
   * A MultiValued NamedValue may be given more than once (e.g. names=first names=second) as opposed to name=first
   */
  public boolean isMultiValued(){return multiValued;}

  /**
   * The returned String corresponds to the "default" attribute in the application's XML description.
   */
  public String getDefaultValue(){return defaultValue;}


  /**
   * The returned Set should be interpreted as follows:
   * <pre>
   * null or empty Set	Any String is allowed for the NamedValue
   * Non-empty Set	Only these string values are allowed for the NamedValue
   * </pre>
   */
  public Set getRestrictedValues()
  {
    // The values field is always set by createFrom, so in practice this returns an empty set
    // rather than null.
    if(values!=null){return(Collections.unmodifiableSet(values));}
    else return(null);
  }
  public String toString(){return(name);}



  /**
   * Static parser for an Element in a loaded application XML file definition.
   */
  static NamedValue
  createFrom(Node aNVNode)
  {
    NamedValue nv = new NamedValue();
    nv.name = aNVNode.getAttributeValue(NAME);
    nv.help = aNVNode.getAttributeValue(HELP);
    // Absent required or multivalue attributes give false, since Boolean.valueOf accepts only
    // "true" ignoring case.
    nv.required = Boolean.valueOf(aNVNode.getAttributeValue(REQUIRED, true)).booleanValue();
    nv.multiValued = Boolean.valueOf(aNVNode.getAttributeValue(MULTIVALUED, true)).booleanValue();
    nv.defaultValue = aNVNode.getAttributeValue(DEFAULT_VALUE, true);

    Set lValues = new HashSet();
    Node[] EVNodes = aNVNode.getChildren("EnumeratedValue");
    for(int i=0; i<EVNodes.length; i++)
    {
      Node lNode = EVNodes[i];
      lValues.add(new String(lNode.getAttributeValue(VALUE)));
    }
    // No EnumeratedValue children leaves an empty set, meaning any value is allowed.
    nv.values = lValues;
    return(nv);
  }


  private String name = null;
  private String help = null;
  private boolean required = false;
  private boolean multiValued = false;
  private String defaultValue = null;
  private Set	values = new HashSet();

  private static final String PARSE_DELIM="=";
  private static final String HELP="help";
  private static final String NAME="name";
  private static final String REQUIRED="required";
  private static final String MULTIVALUED="multivalue";
  private static final String DEFAULT_VALUE="default";
  private static final String VALUE="value";
}
