package com.sun.cacao.commandstream;

import com.sun.cacao.commandstream.impl.Registry;

/**
 * Where modules add their commands to the command stream shell, by domain
 * and name ("domain:name" on a command line).
 */
public class CommandRegistry {

    /**
     * One registry for every shell, so a command registered here is seen by all connections.
     */
    private static final Registry registry = new Registry();

    private CommandRegistry() {
    }

    public static void registerCommand(String domain, String name, Command cmd) {
	// A second command with the same domain and name replaces the first.
	registry.register(domain, name, cmd);
    }

    public static void unregisterCommand(String domain, String name) {
	registry.unregister(domain, name);
    }

    /**
     * @return the commands the shells of the command stream run
     */
    public static Registry getRegistry() {
	return registry;
    }
}
