package com.sun.directory.wps.ui.shell;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.cli.Log;
import com.sun.directory.wps.ui.shell.impl.util.Resource;
import com.sun.directory.wps.ui.shell.impl.xml.Document;
import com.sun.directory.wps.ui.shell.impl.xml.Node;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <p>
 * Application is a base class to be used to define XML-defined command line
 * applications, e.g. "Hello CLI".  These typically have command lines like:
 * <p>
 * <code>greet names=first names=second prepend=Hi append=!!!</code>
 * <p>
 * Commands like "greet" are defined in an XML descriptor with more concrete subclasses
 * of ShellHandler supplied for execution when the commands are used.
 */
public abstract class
Application
{
  public abstract void	initialize(Shell shell) throws ShellException;


  /**
   * Constructor takes the PATH to an XML Application file conforming to the
   * DTD (defined in the typical cli.dtd file):
   * <p>
   * <code>
   * &lt;?xml version="1.0" encoding="UTF-8"?&gt;<br/>
   * <br/>
   * &lt;!DOCTYPE Shell [<br/>
   *   &lt;!ELEMENT Shell&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(Commands?)&gt;<br/>
   *   &lt;!ATTLIST Shell<br/>
   *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; version (x.y) #REQUIRED<br/>
   *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; name&nbsp;&nbsp; CDATA #REQUIRED&gt;<br/>
   * <br/>
   *   &lt;!ELEMENT Commands (Command)*&gt;<br/>
   *   &lt;!ATTLIST Commands &gt;<br/>
   * <br/>
   *   &lt;!ELEMENT Command (NamedValue)*&gt;<br/>
   *   &lt;!ATTLIST Command<br/>
   *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; name CDATA #REQUIRED<br/>
   *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; handler CDATA #REQUIRED<br/>
   *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; help CDATA #IMPLIED<br/>
   *   &gt;<br/>
   *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *   &lt;!ELEMENT NamedValue (EnumeratedValue)*&gt;<br/>
   *   &lt;!ATTLIST NamedValue<br/>
   *     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *     name CDATA #REQUIRED<br/>
   *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *     help CDATA #IMPLIED<br/>
   *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *     required (true | false) "false"<br/>
   *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *     multivalue (true | false) "false"<br/>
   *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *     default CDATA #IMPLIED&gt;<br/>
   * <br/>
   * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
   *    &lt;!ELEMENT EnumeratedValue (#CDATA)&gt;
   *    &lt;!ATTLIST EnumeratedValue value CDATA #REQUIRED&gt;<br/>
   * ]&gt;<br/>
   * </code>
   *
   * @param	aXMLPath
   *	The PATH to the XML file defining the Application (with child Commands
   * and NamedValues).
   */

  protected
  Application(String aXMLPath)
    throws ShellException
  {
    try
    {
      // A blank file is reported as not found, since an empty read is taken to mean missing or
      // unreadable.
      String lXMLString = Resource.read(aXMLPath);
      if(lXMLString.trim().length()==0)
      {
        throw(new ShellException(ExitCode.ERROR_1,
        "CLI Spec file: " + aXMLPath + " not found or permisstion denied (contanct vendor)"));
      }
      Document lDoc = Document.create(lXMLString);

      Node lRootNode = lDoc.getRootNode();
      // Metadata must be read before the bundle check, because bundleName comes from the root
      // node's "resources" attribute.
      setMetaData(lRootNode);
      // fails early if the application's resource bundle is missing
      ResourceBundle.getBundle(bundleName);
      commands = getCommands(lRootNode);
      // The lookup reads the commands field, so it must run after commands is assigned; an
      // application that defines "quit" keeps its own handler.
      if(getCommandByName("quit")==null)
      {
        // The QuitHandler class is loaded once and cached in the static quitHandlerClass for later
        // applications.
        Command cmd = new Command("quit", "quit", new HashSet(), quitHandlerClass==null?(quitHandlerClass = loadClass("com.sun.directory.wps.ui.shell.QuitHandler")):quitHandlerClass);
        commands.add(cmd);
      }
    } catch(Exception e)
    {
      // Every failure, including a missing bundle or handler class, becomes an ERROR_1
      // ShellException.
      throw(new ShellException(ExitCode.ERROR_1, e));
    }
  }








  /*****************************************************************************
   * Simply does a lookup in the Application resources bundle.
   * When the shell finds keys/symbols in the XML documents,
   * it asks the application for the values to replace them.
   * @param 	aKey
   * @return 	The string value of the key in the app's Resource bundle.
   ****************************************************************************/
   public String
   getResourceString(String aKey)
   {
    // Returns null when the bundle or key is missing; the failure is only logged.
    String lRtnStr=null;
    try
    {
      ResourceBundle lBundle = ResourceBundle.getBundle(bundleName);
      lRtnStr = lBundle.getString(aKey);
    }
    catch(Exception e)
    {
     Log.debug.severe(e.getMessage());
    }
    return(lRtnStr);
   }

   public String
   getResourceString(String aKey, Object[] aArgs)
   {
    String lRtnStr = getResourceString(aKey);
    if(lRtnStr!=null)
    {
      // Arguments are substituted only when the key resolved, so a missing key still yields null.
      lRtnStr = MessageFormat.format(lRtnStr, aArgs);
    }
    return(lRtnStr);
   }


  public Set
  getCommands()
  {
    // Callers get a read-only view; the set is mutated only during construction.
    return Collections.unmodifiableSet(commands); 
  }

  public Command
  getCommandByName(String aName)
  {
    Command lRtnCmd=null;
    if(aName!=null)
    {
      Set lCommands = getCommands();
      Iterator iter = lCommands.iterator();
      while(iter.hasNext())
      {
        Command lTestCommand = (Command)iter.next();
        // Command names are matched case-insensitively, so "QUIT" finds "quit".
        if(aName.equalsIgnoreCase(lTestCommand.getName()))
        {
          lRtnCmd = lTestCommand;
          break;
        }
      }
    }
    return(lRtnCmd);
  }


  private void
  setMetaData(Node aRootNode)
    throws Exception
  {
    shellName = aRootNode.getAttributeValue(NAME);
    shellVersion = aRootNode.getAttributeValue(VERSION);
    bundleName = aRootNode.getAttributeValue(RESOURCES_NAME);
    helpString = aRootNode.getAttributeValue(HELP);
  }

  public String
  getName()
  {
    return shellName;
  }

  public String
  getVersions()
  {
    return shellVersion;
  }

  public String
  getHelpKey()
  {
    return helpString;
  }


  static Set
  getCommands(Node aRootNode)
    throws ShellException
  {
    // A HashSet gives no order, so command listings and prefix matching follow hash order, not
    // file order.
    Set lRtnSet  = new HashSet();

    Node[] lCommandNodes = aRootNode.selectNodes(COMMAND_XPATH);
    for(int i=0; i<lCommandNodes.length; i++)
    {
      Node lNode = lCommandNodes[i];
      Command cmd = Command.createFrom(lNode);
      lRtnSet.add(cmd);
    }
    return(lRtnSet);
  }


  private String shellName;
  private String shellVersion;
  private String bundleName;
  private String helpString;


  private Set commands = null;
  public static final String VERSION="version";
  public static final String NAME="name";
  public static final String HELP="help";
  public static final String RESOURCES_NAME="resources";

  private static final String COMMAND_XPATH = "\\\\Shell\\Commands\\Command";

static Class
loadClass(String className)
{
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException x)
    {
        // A missing built-in class is turned into an Error, which the constructor's Exception
        // catch does not intercept.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
    }
}

static Class quitHandlerClass;



}
