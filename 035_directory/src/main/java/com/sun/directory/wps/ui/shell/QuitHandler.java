package com.sun.directory.wps.ui.shell;

/**
 * Handler for the built-in "quit" command, which is added to an
 * application's commands when it defines none; it ends the shell.
 */
public class QuitHandler implements ShellHandler {

 public void execute(Shell theShell, CommandParameters theCommandParms) throws ShellException {
  theShell.quit();
 }
}
