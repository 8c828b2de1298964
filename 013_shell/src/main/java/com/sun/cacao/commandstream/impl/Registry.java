package com.sun.cacao.commandstream.impl;

import com.sun.cacao.commandstream.Command;
import com.sun.cacao.commandstream.builtin.Exit;
import com.sun.cacao.commandstream.builtin.LastCommand;
import com.sun.cacao.commandstream.builtin.SetEncoding;
import com.sun.cacao.commandstream.builtin.SetLocale;

import java.util.HashMap;
import java.util.Map;

/**
 * The commands of the command stream, by domain and name. It starts with
 * the builtin commands of the "cacao" domain: setlocale, setencoding, last
 * and exit.
 */
public class Registry {

    public static final String BUILTIN_DOMAIN = "cacao";

    private final Map commands = new HashMap();

    /**
     * Builtins are registered like any other command, so they can be replaced or unregistered.
     */
    public Registry() {
	register(BUILTIN_DOMAIN, "setlocale", new SetLocale());
	register(BUILTIN_DOMAIN, "setencoding", new SetEncoding());
	register(BUILTIN_DOMAIN, "last", new LastCommand());
	register(BUILTIN_DOMAIN, "exit", new Exit());
    }

    public synchronized void register(String domain, String name, Command cmd) {
	// Key is "domain:name"; the same pair replaces the earlier command.
	commands.put(domain + ":" + name, cmd);
    }

    public synchronized void unregister(String domain, String name) {
	commands.remove(domain + ":" + name);
    }

    /**
     * @throws IllegalArgumentException when there is no such command
     */
    public synchronized Command findCommand(String domain, String name) {
	Command cmd = (Command) commands.get(domain + ":" + name);
	// Unknown names throw rather than return null, so callers need no null check.
	if (cmd == null) {
	    throw new IllegalArgumentException("Unknown command " + domain + ":"
		+ name);
	}
	return cmd;
    }
}
