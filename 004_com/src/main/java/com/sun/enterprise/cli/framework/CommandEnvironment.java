package com.sun.enterprise.cli.framework;

import java.util.HashMap;

/**
 * Option values that hold for every command of a session (the shell's wadm_* variables), by
 * option name.
 */
public class CommandEnvironment {
    private static final CommandEnvironment _instance = new CommandEnvironment();
    /**
     * One map for the whole process. It is not synchronized.
     */
    private HashMap<String, String> _env = new HashMap<String, String>();

    public static CommandEnvironment getInstance() { return _instance; }

    /**
     * Returns the live map, so changes made through it affect later lookups.
     */
    public HashMap getEnvironments() { return _env; }

    public void setEnvironment(String name, String value) { _env.put(name, value); }

    /**
     * Null when unset, and CLIMain then falls back to the default.
     */
    public String getEnvironment(String name) { return _env.get(name); }

    public void removeEnvironment(String name) { _env.remove(name); }
}
