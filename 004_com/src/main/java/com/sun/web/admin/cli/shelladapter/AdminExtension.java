/*
 * Registers an ActionCmd handler in the Tcl interpreter for every descriptor-loaded command name,
 * plus the local help and quit commands.
 */
package com.sun.web.admin.cli.shelladapter;

import tcl.lang.Extension;
import tcl.lang.Interp;

public class AdminExtension extends Extension {

    public void init(Interp interp) {
        EnvHolder.loadCommands();
        for (String i: EnvHolder.commands().keySet())
            interp.createCommand(i, new ActionCmd());
        for (String i: LOCALS)
            interp.createCommand(i, new ActionCmd());
    }

    private static final String[] LOCALS = new String[] {
        "help",
        "quit"
    };
}
