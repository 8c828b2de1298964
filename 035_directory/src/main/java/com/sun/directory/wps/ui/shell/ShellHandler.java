/*
 * Runs one shell command with its parsed parameters, or throws ShellException.
 */
package com.sun.directory.wps.ui.shell;

public interface ShellHandler
{
    public void execute(final Shell aShell, final CommandParameters aUserInput) throws ShellException;
}
