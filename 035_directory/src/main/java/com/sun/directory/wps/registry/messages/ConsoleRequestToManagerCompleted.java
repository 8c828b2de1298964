package com.sun.directory.wps.registry.messages;

/**
 * The end of a console request to the system manager, handed to its listener.
 */
public interface ConsoleRequestToManagerCompleted {
}
