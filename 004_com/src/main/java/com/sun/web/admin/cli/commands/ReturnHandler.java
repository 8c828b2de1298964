package com.sun.web.admin.cli.commands;

import com.sun.web.admin.cli.shelladapter.EnvHolder;

import tcl.lang.TclObject;
import tcl.lang.WadmObject;

public class ReturnHandler {

    //whenever a jmx call is made, the results from it are used
    //in one of two ways:
    //if we are using tcl the value is boxed and set as the interpreter
    //result, otherwise it is immediately output
    public static void output(Object value, GenericCommand command)
        throws WadmException {
        WadmResult result = new WadmResult(value, command);

        if (EnvHolder.tcl()) {
            TclObject tclResult = WadmObject.newInstance(result);
            EnvHolder.interp().setResult(tclResult);
        } else {
            result.print();
        }
    }

    // append"out" messages in the appropriate buffer for tcl return.
    public static void out(String s) {
        if (EnvHolder.tcl()) {
            EnvHolder.interp().setResult(EnvHolder.interp().getResult().toString()
                                         + s);
        } else {
            cout(s);
        }
    }

    // Dumps the exception and exits with appropriate err code.
    public static void exit(Exception e) {
        // The process exit status comes from ExceptionParser's code.
        ExceptionParser parser = 
                new ExceptionParser(e.getMessage(), e.getCause());
        parser.print();
        System.exit(parser.code());
    }

    public static void exit(String s, int code) {
        cerr(s);
        System.exit(code);
    }    

    /**
     * Writes to stderr only when the "debug" variable is set.
     */
    public static void debug(String s) {
        if (EnvHolder.boolvar("debug")) {
            cerr(s);
        }
    }

    /**
     * Prints the stack trace only when the "debug" variable is set.
     */
    public static void debug(Throwable t) {
        if (EnvHolder.boolvar("debug")) {
            t.printStackTrace();
        }
    }

    public static void cout(String s) {
        System.out.println(s);
    }

    public static void cerr(String s) {
        System.err.println(s);
    }
}
