package com.sun.directory.wps.registry.messages;

/**
 * Tells the system manager that a new configuration was saved, for the connectors to take.
 */
public class MigrateToNewConnectorConfig extends ConsoleMessageToManager {
}
