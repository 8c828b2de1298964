package com.sun.directory.wps.ui.shell;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.shell.impl.xml.Node;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents a Command in the Shell library.
 *
 */
public class
Command
{
  /**
   * Constructor used by {@link Command#createFrom(Node)}
   * which is used by the library when parsing
   * XML Application defintions.
   */

  Command(String aName, String aHelpKey, Set aNamedValues, Class aHndlrCls)
  {
    name = aName;
    help = aHelpKey;
    // A null set keeps the empty default, so getNamedValues never returns null.
    if(aNamedValues!=null)
    {
      namedValues = aNamedValues;
    }
    handlerClass = aHndlrCls;
  }

  /**
   * Get the top level name of this command (e.g. "greet")
   */
  public String
  getName()
  {
    return name;
  }


  /**
   * The help key into the Application's Resources bundle
   */
  public String	getHelpKey()
  {
    return help;
  }

  /**
   * @return 	Return a Set of the NamedValues that
   *	the Application defines for this Command.
   *            The Set is unmodifiable.
  */
  public Set	getNamedValues()
  {
    return Collections.unmodifiableSet(namedValues);
  }

  /**
   * Convenience method to get the NamedValue with a given name.
   */
  public NamedValue
  getNamedValueByName(String aName)
  {
    NamedValue lRtnNV = null;
    Set lNamedValues = getNamedValues();
    Iterator iter = lNamedValues.iterator();
    while(iter.hasNext())
    {
      NamedValue lNV = (NamedValue)iter.next();
      // Matching is case-insensitive; a null aName throws NullPointerException.
      if(aName.equalsIgnoreCase(lNV.getName()))
      {
        lRtnNV = lNV;
        break;
      }
    }
    return(lRtnNV);
  }


  /**
   * An Application can designate different handler classes for each Command.
   *
   * Of course, all handler classes assigned to all Commands implement the ShellHandler interface.
   */
  public Class
  getHandlerClass()
  {
    return handlerClass;
  }


  public String
  toString()
  {
    return(name);
  }

  private String name = null;
  private String help = null;
  private Set    namedValues = new HashSet();
  private Class	handlerClass = null;


  static Command
  createFrom(Node aCommandNode)
    throws ShellException
  {
    String lName = aCommandNode.getAttributeValue(NAME);
    String lHelpKey = aCommandNode.getAttributeValue(HELP);

    Set lNamedValues = new HashSet();
    Node[] lNVNodes = aCommandNode.getChildren("NamedValue");
    for(int i=0; i<lNVNodes.length;i++)
    {
      Node lNVNode = lNVNodes[i];
      NamedValue nv = NamedValue.createFrom(lNVNode);
      lNamedValues.add(nv);
    }

    String lHndlrCn = aCommandNode.getAttributeValue(HANDLER_NAME);
    Class lHndlrCls = null;
    try
    {
      // The handler class is resolved while parsing, so a bad class name fails application startup
      // rather than the first use.
      lHndlrCls = Class.forName(lHndlrCn);
    } catch(ClassNotFoundException cnfe)
    {
      throw(new ShellException(ExitCode.INTERNAL_ERROR_125, Shell.getShellString("handler-class-not-found", new Object[]{lHndlrCn,lName})));
    }

    // Names are lowercased and trimmed to match CommandParser, which lowercases the whole input
    // line.
    Command cmd = new Command((lName.toLowerCase().trim()), lHelpKey, lNamedValues, lHndlrCls);
    return(cmd);
  }

  private static final String HELP="help";
  private static final String NAME="name";
  private static final String HANDLER_NAME="handler";
}
