/*
 * Command-line entry point. ParseCommandLine splits the arguments into a command name and an
 * options map, and main passes that map to the command class chosen by the name. For list, create
 * and delete, the -r option selects the resource variant; control has one variant. Exceptions
 * thrown by a command's process are caught and printed as text instead of propagating.
 */
package com.sun.web.admin.cmds;

import java.util.HashMap;

/**
 * This class does the following to the options and command obtained :
 * a. Check the commands and options.
 * b. Calls relevant methods to process the specified commands and their options.
 *
 **/
public class HttpServerAdmin{
    public static void main(String[] args) {
	if (args.length == 0) {
	    //print usage
	    CmdUtil.usage();
	    System.exit(0);
	}
	ParseCommandLine cmdLine = new ParseCommandLine();
	// A false result means the arguments could not be parsed, so usage is shown and the JVM exits.
	boolean flg = cmdLine.parse(args);
	if (!flg) {
	    CmdUtil.usage();
	    System.exit(0);
	}
	HashMap hb = cmdLine.getOptionsMap();
	String cName = cmdLine.getCommandName();
	// Help is honored whether -h was parsed as an option or taken as the command name itself.
	if (hb.containsKey("-h") || cName.equals("-h")) {
	    CmdUtil.Usage();
	    System.exit(0);
	}

	/** add your command processing below */

	if (cName.equals("list")) {
	    if (hb.containsKey("-r")) {
		Command command = new ListResourceCommand();
		try {
		    String retstring = command.process(hb);
		    System.out.println(retstring);
		} catch (Exception e) {
		    System.out.println(e);
		}
	    } else {
		ListCommand command = new ListCommand();
		try {
		    int i = 0;
		    // ListCommand returns its output as an array of lines, printed here one per line.
		    String[] outputStr = command.process(hb);
		    for (int j = 0, len = outputStr.length; j < len; j++) {
			System.out.println(outputStr[j]);
		    }
		} catch (Exception e) {
		    System.out.println(e);
		}
	    }
	} else if (cName.equals("create")) {
	    if (hb.containsKey("-r")) {
		Command command = new CreateResourceCommand();
		try {
		    String retstring = command.process(hb);
		    System.out.println(retstring);
		} catch (Exception e) {
		    System.out.println(e);
		}
	    } else {
		CreateCommand command = new CreateCommand();
		try {
		    String retstring = command.process(hb);
		    System.out.println(retstring);
		} catch (Exception e) {
		    System.out.println(e);
		}
	    } 
	} else if (cName.equals("delete")) {
	    if (hb.containsKey("-r")) {
		Command command = new DeleteResourceCommand();
		try {
		    String retstring = command.process(hb);
		    System.out.println(retstring);
		} catch (Exception e) {
		    System.out.println(e);
		}
	    } else {
		DeleteCommand command = new DeleteCommand();
		try {
		    String retstring = command.process(hb);
		    System.out.println(retstring);
		} catch (Exception e) {
		    System.out.println(e);
		}
	    }
	} else if (cName.equals("control")) {
	    ControlCommand command = new ControlCommand();
	    try {
		String retstring = command.process(hb);
		System.out.println(retstring);
	    } catch (Exception e) {
		System.out.println(e);
	    }
	} else {
	    // An unknown command prints usage but does not call System.exit; main simply returns.
	    System.out.println("Command-" +cName+ "Not Implemented");
	    CmdUtil.usage();
	}
    }
}
