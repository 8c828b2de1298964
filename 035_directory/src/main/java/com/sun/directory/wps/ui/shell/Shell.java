package com.sun.directory.wps.ui.shell;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.cli.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * Class that is a main object of the Shell library.  Handles the user
 * interaction (read and write out of Shell messages and commands).
 * <p>
 * You instantiate this class and call its run method:
 *
 * <code>new Shell(applicationObj, System.in, System.out, System.err).run()</code>
 *
 * The application object is a requirement.  It references the supplied XML document
 * defining the command line application as explained in
 * {@link Application#Application(String)}
 *
 */
public class
Shell
{
  /**
   * public constructor takes an instance of a fully-initialized Application,
   * the src of input (e.g. System.in), the sink of output (e.g. System.out)
   * and the sink of error output (e.g. System.err)
   */
  public
  Shell(Application aApp, InputStream aInputStream, PrintStream aOutStream, PrintStream aErr)
  {
    app = aApp;
    reader = new BufferedReader(new InputStreamReader(aInputStream));
    out = aOutStream;
    err = aErr;
  }

  public Application getApplication(){return(app);}

  public Map
  getShellProperties(){return(shellProperties);}
  public void
  setShellProperty(Object aKey, Object aVal){shellProperties.put(aKey, aVal);}
  public Object getShellProperty(Object aKey){return(shellProperties.get(aKey));}

  /**
   * Simply does a lookup in the Application resources bundle.
   * When the shell finds keys/symbols in the XML documents,
   * it asks the application for the values to replace them.
   * @param 	aKey
   * @return 	The string value of the key in the app's Resource bundle.
   * @see		{@link Application#getResourceString(String)}
   */
  public String
  getResourceString(String aKey){return(app.getResourceString(aKey));}
  public String getResourceString(String aKey, Object[] aArgs)
  {
    return(app.getResourceString(aKey, aArgs));
  }


  /**
   * Run the Shell.
   *
   * @return 	An enumeration of the possible exit codes produced by the Shell
   * @see		com.sun.directory.wps.ui.cli.ExitCode
   */
  public ExitCode
  run()
    throws ShellException
  {
        out.println(getShellString("initializing"));
    app.initialize(this);
    eventLoop();
    return(exitCode);
  }

  /**
   * Return the last line of input that the user typed at the Shell prompt.
   */
  public String
  getCurrentLine(){return(currentLine);}


  /**
   * Clients do not call this method unless they are implementing their own ShellHandler.
   */
  protected synchronized String promptForString(String aPrompt)
    throws ShellException
  {
    String lRtnStr = null;
    out.print(aPrompt);
    out.flush();
    try
    {
      lRtnStr = reader.readLine();
    } catch(IOException ioe)
    {
      throw(new ShellException(ExitCode.ERROR_1, ioe));
    }
    return(lRtnStr);
  }

  /**
   * Tell the Shell machinery to finish up, and return to the OS
   * with the current exit code.
   */
  public void
  quit()
  {
    // The loop checks this flag only between lines, so the current command finishes first.
    done = true;
  }

  /**
   * Tell the Shell machinery to finish up, and return the supplied ExitCode to the OS.
   * @param aCode
   */
  public void
  quit(ExitCode aCode)
  {
    setExitCode(aCode);
    quit();
  }

  public void
  setExitCode(ExitCode aCode)
  {
    exitCode = aCode;
  }

  public ExitCode getExitCode(){return(exitCode);}

  private void
  eventLoop()
  {
    while(done==false)
    {
      String lNextLine = null;
      try
      {
        lNextLine = promptForString(getShellString("prompt"));
        // A null line means end of input, which ends the shell like quit.
        if(lNextLine==null)
        {
        // end of input
        quit();
        }
        else if(lNextLine.trim().length()>0)
        {
        process(lNextLine);
        }
      } catch(Throwable ee)
      {
        ee.printStackTrace();
        reportProcessingError(lNextLine, null);
      }
    }
  }

  private void
  process(String aLine)
  {
    history.add(aLine);
    currentLine = aLine;


    // Built-ins are matched by prefix on the raw line before commands, so an application command
    // starting with "help", "version" or "history" can never run.
    if(currentLine.startsWith(VERSION))
    {
      showVersionInfo();
    } else if(currentLine.startsWith(HELP))
    {
      // The remainder of "help greet" is parsed as a command line; an unknown or empty name falls
      // back to top-level help.
      String lHlpStr = currentLine.substring(HELP.length());
      CommandParser p = new CommandParser(app, lHlpStr);
      try
      {
          Command c = p.getCommand();
          showCommandHelp(c);
          return;
      }
      catch(Exception e)
      {
          showTopLevelHelp();
          return;
      }
    } else if(currentLine.startsWith(HISTORY))
    {
      showHistory();
    } else
    {
      Command c = null;
      CommandParser p = new CommandParser(app, aLine);
      try
      {
        c = p.getCommand();
      } catch(ShellException e)
      {
        e.printStackTrace();
        reportProcessingError(currentLine, p.getErrorToken());
        showTopLevelHelp();
        return;
      }

      ShellHandler hndlr=null;
      try
      {
        // The handler is created before values are parsed, so a handler-creation failure is
        // reported even for badly formed arguments.
        hndlr = createHandler(c.getHandlerClass());
      }
      catch(ShellException se)
      {
        se.printStackTrace();
        reportError(getShellString("handler-creation-error", new Object[]{c}));
        return;
      }

      Map values = null;
      try
      {
        values = p.getValues();
      } catch(ShellException ce)
      {
        reportError(ce.getLocalizedMessage());
        showCommandHelp(c);
        return;
      }

      // isValid reuses values already parsed and cached in the parser.
      boolean isValid = p.isValid();
      if(isValid==false)
      {
        reportError(p.errorHelp());
        reportProcessingError(currentLine, p.getErrorToken());
        showCommandHelp(c);
        return;
      }

      CommandParameters command = new CommandParameters(c, values);
      try
      {
        // A handler failure is reported and the loop continues; it does not set the exit code.
        hndlr.execute(this, command);
      }
      catch(ShellException se)
      {
        se.printStackTrace();
        Log.audit.throwing(this.getClass().getName(), "process", se);
        reportError(se.getLocalizedMessage());
        showCommandHelp(c);
        return;
      }
      catch(Throwable t)
      {
	t.printStackTrace();
	Log.audit.throwing(this.getClass().getName(), "process", t);
        reportError(getShellString("handler-handle-error", new Object[]{c}));
        showCommandHelp(c);
        return;
      }
    }
  }

  static ShellHandler
  createHandler(Class  aHandlerClass)
    throws ShellException
  {

    ShellHandler lRtnHndlr = null;
    // A null class gives a null handler, which execute would then dereference.
    if(aHandlerClass!=null)
    {
      try
      {
        // Class.newInstance needs a public no-argument constructor.
        lRtnHndlr = (ShellHandler)aHandlerClass.newInstance();
      } catch(SecurityException e)
      {
        throw(new ShellException(ExitCode.INTERNAL_ERROR_125, e));
      } catch(InstantiationException e)
      {
        throw(new ShellException(ExitCode.INTERNAL_ERROR_125, e));
      } catch(IllegalAccessException e)
      {
        throw(new ShellException(ExitCode.INTERNAL_ERROR_125, e));
      }
    }
    return(lRtnHndlr);
  }

  private void
  showHistory()
  {
    Iterator iter = history.iterator();
    while(iter.hasNext())
    {
      String s = (String)iter.next();
      out.println(s);
    }
  }

  private void
  reportError(String aString)
  {
    if(aString!=null)
    {
      // Null messages are skipped so a missing resource key prints nothing.
      err.println("\t"+aString);
      err.flush();
    }
  }

  private void
  reportProcessingError(String aLine, String aErrorToken)
  {
    if(aErrorToken!=null)
    {
      err.println("\t"+getShellString("processing-error-at-token", new Object[]{aLine, aErrorToken}));
    } else
    {
      err.println("\t"+getShellString("processing-error", new Object[]{aLine}));
    }
    err.flush();
  }

  private void
  showCommandHelp(Command aCommand)
  {
    // Falls back to the generic "no-help" text when the help key has no resource entry.
    String s = getResourceString(aCommand.getHelpKey());
    if(s!=null)
    {
      out.println("\t"+s);
    } else
    {
      out.println("\t"+getShellString("no-help", new Object[]{aCommand.getName()}));
    }
    out.flush();
  }


  private void
  showVersionInfo()
  {
    out.println("\t"+app.getName() + " " + app.getVersions());
    out.println("\t"+getResourceString(app.getHelpKey()));
    out.flush();
  }

  private void
  showTopLevelHelp()
  {
    out.println("\t"+getShellString("supported-commands")+":");
    out.println("\t\t"+HELP);
    out.println("\t\t"+VERSION);
    out.println("\t\t"+HISTORY);
    
    Set commands = app.getCommands();
    Iterator iter = commands.iterator();
    while(iter.hasNext())
    {
      Command c = (Command)iter.next();
      out.println("\t\t"+c);
    }
    out.println();
    out.println("\t"+getShellString("command-help"));
    out.flush();
  }


  Application app = null;

  ExitCode exitCode = ExitCode.SUCCESS;
  boolean done = false;

  BufferedReader reader = null;
  public PrintStream out = null;
  public PrintStream err = null;
  String currentLine = null;

  Map shellProperties = new HashMap();

  Vector history = new Vector();

  private static final String RESOURCE_NAME="Shell";
  private static final String HELP="help";
  private static final String VERSION="version";
  private static final String HISTORY="history";
  private static final boolean DEBUG=true;

  static String
  getShellString(String aKey, Object[] aArgs)
  {
    String lRtnString = getShellString(aKey);
    if(lRtnString!=null)
    {
      // Arguments are applied only when the key resolved; a missing key yields null.
      lRtnString = MessageFormat.format(lRtnString, aArgs);
    }
    return(lRtnString);
  }

  static String
  getShellString(String aKey)
  {
    String lRtnStr=null;
    try
    {
      // Shell texts come from the "Shell" bundle, separate from the application's bundle.
      ResourceBundle lBundle = ResourceBundle.getBundle(RESOURCE_NAME);
      lRtnStr = lBundle.getString(aKey);
    }
    catch(Exception e)
    {
      Log.debug.severe(e.getMessage());
    }
    return(lRtnStr);
  }

  }
