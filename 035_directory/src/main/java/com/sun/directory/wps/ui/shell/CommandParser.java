/*
 * Parses one line typed at the shell against the commands of an `Application`. The constructor
 * lowercases and trims the line. `getCommand` picks the first command whose name is a prefix of
 * the line and caches it. `getValues` calls `getCommand`, splits the rest of the line into
 * name=value tokens, and maps each matching `NamedValue` to the set of values given for it.
 * `isValid` then checks the required and single-value rules. `errorToken` and `errorHelp` keep the
 * offending token and message for the shell to report.
 */
package com.sun.directory.wps.ui.shell;

import com.sun.directory.wps.ui.cli.ExitCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class parses a command line typed by a user
 * and returns the Command and values that the user
 * specified on the command line.
 *
 */
public class
CommandParser
{
  public
  CommandParser(Application aApp, String aLine)
  {
    if(aApp==null)
    {
      throw(new IllegalArgumentException("app cannot be null"));
    }
    application = aApp;
    if(aLine!=null)
    {
      // Values are lowercased too, so "Greet Names=Bob" is parsed as "greet names=bob", and
      // restricted values are compared against lowercase text.
      line = aLine.toLowerCase().trim();
    }
  }

  /**
   * Convenience method that returns true if all values
   * required by the parsed Command are present on the
   * command line and no single-valued NamedValue is given twice.
   */
  public boolean
  isValid()
  {
    boolean lIsValid = true;
    try
    {
      Command c = getCommand();
      Map v = getValues();
      // Exceptions from parsing are caught here and reported as false rather than thrown.
      lIsValid = (c != null && v != null && checkValues(c,v));
    } catch(Exception e)
    {
      lIsValid=false;
    }
    return(lIsValid);
  }

  /**
   * Returns the Command parsed from the command line.
   */
  public Command
  getCommand()
    throws ShellException
  {
    if(command==null)
    {
      // Only a successful lookup is cached; a failed one throws and leaves `command` null, so the
      // next call searches again.
      command = findCommand(line);
    }
    return(command);
  }

  /**
   * Returns a Map of NamedValues found in the command line AGAINST
   * the NamedValues defined in the Command.
   */
  public Map
  getValues()
    throws ShellException
  {
    if(values==null)
    {
      Command c = getCommand();
      if(c==null)
      {
        throw(new ShellException(ExitCode.NON_FATAL_ERROR_106, Shell.getShellString("no-legal-commands", new Object[]{line})));
      }
      // The command name is cut off by its length. "greet names=first" leaves "names=first", but
      // "greeting x=1" matched by "greet" leaves "ing x=1", whose first token then fails the
      // format check.
      String s = line.substring(c.toString().length()).trim();
      values = findValues(c, s);
    }
    return(values);
  }

  public String
  errorHelp()
  {
    return(errorHelp);
  }

  private Command
  findCommand(String aLine)
    throws ShellException
  {
    Command lRtnCmd  = null;
    Set lCommands = application.getCommands();
    Iterator iter = lCommands.iterator();
    while(iter.hasNext())
    {
      Command lC = (Command)iter.next();
      // The first prefix match in the set's iteration order wins, so when one command name is a
      // prefix of another, the choice depends on that order.
      if(aLine.startsWith(lC.getName()))
      {
        lRtnCmd = lC;
        break;
      }
    }
    if(lRtnCmd==null)
    {
      throw(new ShellException(ExitCode.NON_FATAL_ERROR_101, Shell.getShellString("no-legal-commands", new Object[]{aLine})));
    }
    return(lRtnCmd);
  }

  private Map
  findValues(Command aCommand, String aLine)
    throws ShellException
  {
    Map lRtnMap = null;
    if(aCommand!=null)
    {
      lRtnMap = new HashMap();
      // Splitting on single whitespace characters leaves empty tokens between repeated spaces; the
      // length check below skips them.
      String[] tokens = aLine.split("\\s");
      for(int i = 0; i<tokens.length; i++)
      {
        String lToken = tokens[i];
        if(lToken!=null && lToken.trim().length()>0)
        {
          if(NamedValue.isStringNamedValueFormatted(lToken)==false)
          {
            errorToken = lToken;
            throw(new ShellException(ExitCode.NON_FATAL_ERROR_104, Shell.getShellString("illegally-formatted-named-value")));
          }

          // The name is the text before the first "=" and the value is the text after it: "a=b=c"
          // gives "a" and "b=c", and "a=" gives an empty value.
          String lName = NamedValue.getNameFromNamedValueFormattedString(lToken);
          String lValue = NamedValue.getValueFromNamedValueFormattedString(lToken);


          NamedValue nv = aCommand.getNamedValueByName(lName);
          if(nv==null)
          {
            errorToken = lToken;
            throw(new ShellException(ExitCode.NON_FATAL_ERROR_102, Shell.getShellString("unrecognized-named-value", new Object[]{lName})));
          }

          Set lRestrictedValues = nv.getRestrictedValues();
          // A `NamedValue` with no enumerated values accepts any value.
          if(lRestrictedValues!=null && lRestrictedValues.size()>0)
          {
            if(lRestrictedValues.contains(lValue)==false)
            {
              errorToken = lToken;
              Object[] LSTRNGS={lName, lRestrictedValues};
              throw(new ShellException(ExitCode.NON_FATAL_ERROR_103, Shell.getShellString("illegal-named-value-value", LSTRNGS)));
            } else
            {
              addValueToNamedValue(lRtnMap, nv, lValue);
            }
          } else
          {
            addValueToNamedValue(lRtnMap, nv,  lValue);
          }
        }
      }
    }
    return(lRtnMap);
  }

  private void
  addValueToNamedValue(Map aMap, NamedValue aNV, String aValue)
  {
    // Keys are `NamedValue` objects and values go into a `HashSet`, so "names=a names=a" counts as
    // a single value.
    Set lValues = (Set)aMap.get(aNV);
    if(lValues==null)
    {
      lValues = new HashSet();
      aMap.put(aNV, lValues);
    }
    lValues.add(aValue);
  }

  private boolean
  checkValues(Command aCommand, Map aValuesMap)
  {
    // Gathers every missing required `NamedValue` so that one message can list them all.
    Set lNamedValueSet = new HashSet();
    boolean lIsValid = true;
    Set lNameds = aCommand.getNamedValues();
    Iterator iter = lNameds.iterator();
    while(iter.hasNext())
    {
      NamedValue lNV = (NamedValue)iter.next();

      if(lNV.isRequired())
      {
        if(aValuesMap.containsKey(lNV)==false)
        {
          lIsValid=false;
          lNamedValueSet.add(lNV);
        }
      }

      if(lNV.isMultiValued()==false)
      {
        Set values = (Set)aValuesMap.get(lNV);
        if(values!=null)
        {
          if(values.size()>1)
          {

            lIsValid = false;
            errorHelp = Shell.getShellString("too-many-named-values", new Object[]{lNV});
          }
        }


      }
    }

    if(lNamedValueSet.size()>0)
    {
      // If both rules fail, this message replaces the too-many-values text set above.
      errorHelp = Shell.getShellString("required-named-values-not-present", new Object[]{lNamedValueSet});
    }
    return(lIsValid);
  }


  public String
  getErrorToken(){return(errorToken);}


  String line = null;
  Application application = null;
  /**
   * Set only by `findValues`, so a failure in `findCommand` leaves it null.
   */
  String errorToken = null;

  Command command = null;
  Map	values = null;
  String errorHelp = null;
}
