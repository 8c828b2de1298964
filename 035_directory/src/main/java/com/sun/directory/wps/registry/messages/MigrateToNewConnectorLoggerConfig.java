package com.sun.directory.wps.registry.messages;

/**
 * Tells the system manager that the connectors' logger configuration changed.
 */
public class MigrateToNewConnectorLoggerConfig extends ConsoleMessageToManager {
}
