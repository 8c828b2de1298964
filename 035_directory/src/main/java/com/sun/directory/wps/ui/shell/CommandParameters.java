package com.sun.directory.wps.ui.shell;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to simple pack a Command, and
 * the Values passed on the command line, before the parsed
 * line is passed to the Command's ShellHandler to be executed.
 * Simply a DTO for the ShellHandler so that its execute() method
 * does not need long parameter lists.
 *
 */
public class
CommandParameters
{
  public
  CommandParameters(Command aCommand, Map aMap)
  {
    command = aCommand;
    // A null map keeps the empty default, so getValues never returns null.
    if(aMap!=null)
    {
      values = aMap;
    }
  }

  public Command
  getCommand()
  {
    return command;
  }

  /**
   * The Map keys are the NamedValues (which aggregates
   * all the options for a Named Value) and the values
   * of the map are the set of values parsed for that Named Value.
   * i.e., if the command line contains:
   *
   * <code>names=first names=second</code>
   *
   * the NamedValue "names" maps to the set {first, second}.
   */
  public Map
  getValues()
  {
    return Collections.unmodifiableMap(values);
  }

  private Command command = null;
  private Map values = new HashMap();
}
