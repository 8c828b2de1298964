package com.sun.web.admin.cli.shelladapter;

import com.sun.web.admin.cli.commands.ExceptionParser;

import java.util.Vector;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * A Tcl command registered under every wadm command name. It rejoins quoted property values that
 * Tcl split into separate words, then passes the arguments to the framework.
 */
public class ActionCmd implements Command {

    public static final String QUIT = "quit";


    /**
     * True when the text ends in a double quote not preceded by a backslash. A lone quote counts
     * as terminated and empty text does not. For example, bar" is true and bar\" is false.
     */
    private boolean checkTerm(String input) {
        // string is complete
        if (input.length() == 0)
            return false;
        if (input.charAt(input.length() - 1) == '"') {
            if (input.length() == 1)
                return true;
            if(input.charAt(input.length() - 2) != '\\')
                return true;
        }
        return false;
    }

    /**
     *  This method processed the input objects and combines any
     *  separate arguments into one string if they were surrounded
     *  by a quoted value of ="
     *
     *
     *  @param input Raw TclObjects from command line
     *  @return Args one per element, combined if quoted values was found
     */

    private String[] processArgs(TclObject[] input) {
        Vector nargs = new Vector();
        int i;
        for (i = 0 ; i < input.length;  i++) {
            String arg = input[i].toString();

            // Look to see if there is a property here
            // if it contains =" does it END in a "
            // Should not contain \" in middle
            // if it does not pop off the next arg
            // and add it to this one until we find
            // a closed / complete string

            int start = 0;

            // Only the text after =" is checked, so the opening quote is not taken as the closing
            // one. For example, the words name="a and b" are joined into name="a b".
            int quotes =  arg.indexOf("=\"");
            if (quotes != -1) {

                boolean terminated = checkTerm(arg.substring(quotes + 2));

                while(!terminated) {
                    // An unclosed quote absorbs all the remaining words.
                    if (++i >= input.length)
                        break;
                    String newOne = input[i].toString();
                    arg += " " + newOne;
                    terminated = checkTerm(newOne);
                }

                arg = arg.replaceAll("\\\\\"", "\"");
            }

            nargs.add(arg);
        }
        return (String[])nargs.toArray(new String[0]);

    }


    /**
     * In Tcl mode the parsed code and message are raised as a TclException. In command mode they
     * are printed instead.
     */
    public static void trap(Exception ex) throws TclException {
            // display as cerr / returnhandler
            ExceptionParser parser = new ExceptionParser(ex.getMessage(), ex.getCause());
            if (EnvHolder.tcl()) {
                EnvHolder.interp().setErrorCode(TclString.newInstance(""+parser.code()));
                throw new TclException(EnvHolder.interp(), parser.getMessage());
            } else {
                parser.print();
            }
    }

    public void cmdProc(Interp interp, TclObject[] argv)
        throws TclException
    {

        String[] args = processArgs(argv);

        if (args[0].equals(QUIT)) {
            System.exit(0);
        }
        try {

            // The Tcl wadm_ variables are copied into the framework environment before every
            // invocation, so options set in the shell apply to the command.
            EnvHolder.interp(interp);
            EnvHolder.updateCommandEnv();

            WSadminShell.invokeFramework(args);

        } catch (Exception e) {
            trap(e);
        }
    }
}
