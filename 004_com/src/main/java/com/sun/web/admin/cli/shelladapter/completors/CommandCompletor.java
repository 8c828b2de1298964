/*
 * Completes command names from the constructor's list; on a blank input line it instead offers one
 * four-space candidate unless JaclShell.completeCommand() is true.
 */
package com.sun.web.admin.cli.shelladapter.completors;

import java.util.List;

import jline.Completor;
import jline.SimpleCompletor;

import tcl.lang.JaclShell;

public class CommandCompletor extends SimpleCompletor implements Completor {

    public CommandCompletor(String[] c) {
        super(c);
    }

    public int complete(String buffer, int cursor, List clist) {
        final String in = JaclShell.reader().getCursorBuffer().buffer.toString();
        if (JaclShell.completeCommand() || in.trim().length() != 0) {
            return super.complete(buffer, cursor, clist);
        } else {
            clist.add("    ");
            return 0;
        }
    }
}
