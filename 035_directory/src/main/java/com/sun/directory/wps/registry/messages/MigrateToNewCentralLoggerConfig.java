package com.sun.directory.wps.registry.messages;

/**
 * Tells the system manager that the central logger's configuration changed.
 */
public class MigrateToNewCentralLoggerConfig extends ConsoleMessageToManager {
}
