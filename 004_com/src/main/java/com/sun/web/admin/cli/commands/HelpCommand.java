/*
 * Shows the manual page for the first operand, or the "help" page when there is no operand or the
 * operand is "connect", through a ManPager. The page text goes to standard output, the prompt to
 * standard error, and key presses are read from standard input. Under Tcl the page length is the
 * terminal height; otherwise it is -1, which prints the whole page with no prompt.
 */
package com.sun.web.admin.cli.commands;

import com.sun.enterprise.cli.framework.CLIManFileFinder;
import com.sun.enterprise.cli.framework.CommandException;
import com.sun.enterprise.cli.framework.CommandValidationException;
import com.sun.web.admin.cli.shelladapter.EnvHolder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import jline.Terminal;

public class HelpCommand extends GenericCommand {

    private static final int NO_PAGE_LENGTH = -1;
    private static final String DEFAULT_HELP_PAGE = "help";

    public HelpCommand() { }
    public void runCommand() throws CommandException, CommandValidationException {
        try {
            ManPager pager = new ManPager(
                getPageLength(),
                new CLIManFileFinder().getCommandManFile(getCommandName()), 
                new OutputStreamWriter(System.out), new InputStreamReader(System.in),
                new OutputStreamWriter(System.err),
                this.getLocalizedString("helpcommand.manpage_prompt"));
            // An IOException while reading or writing the page is only logged, so the command
            // still ends normally.
            pager.loopUntilQuit();
        } catch (IOException e) {
            debug(e);
        }
    }

    private int getPageLength() {
        if (EnvHolder.tcl()) {
            Terminal term = Terminal.setupTerminal();
            // ManPager shows one line less than this height per page to leave a row for the
            // prompt; a 24-row terminal gives 23 lines per page.
            return term.getTerminalHeight();
        } else {
            return NO_PAGE_LENGTH;
        }
    }

    private String getCommandName() {
        if (this.operands.size() == 0)
            return DEFAULT_HELP_PAGE;

        String name = (String) getOperands().get(0);

        if (name.equals("connect"))
            return DEFAULT_HELP_PAGE;
        
        return name;
    }

}
