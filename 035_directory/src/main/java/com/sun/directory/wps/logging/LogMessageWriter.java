package com.sun.directory.wps.logging;

/**
 * Receives each formatted log message, for a program that shows its logs in its own way
 * (the console sends them to its Debug output).
 */
public interface LogMessageWriter {
    /**
     * Called once per record with a whole line, ending in the line separator.
     */
    void write(String logMessage);
}
