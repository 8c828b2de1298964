package com.sun.directory.wps.registry.messages;

/**
 * A step of a console request to the system manager, handed to its listener.
 */
public interface ConsoleRequestToManagerProgress {
}
