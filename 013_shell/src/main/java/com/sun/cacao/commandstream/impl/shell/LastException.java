package com.sun.cacao.commandstream.impl.shell;

/**
 * Asks the shell to end after the next command.
 */
public class LastException extends Exception {
}
