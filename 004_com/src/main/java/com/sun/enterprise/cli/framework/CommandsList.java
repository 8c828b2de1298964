package com.sun.enterprise.cli.framework;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The commands read from cli-descriptor.xml, by name.
 */
public class CommandsList {
    /**
     * Insertion order keeps getCommands in descriptor order; re-adding a name replaces the command
     * in its first position.
     */
    private LinkedHashMap<String, ValidCommand> _commands = new LinkedHashMap<String, ValidCommand>();

    void addCommand(ValidCommand c) { _commands.put(c.getName(), c); }

    public ValidCommand getValidCommand(String name) { return _commands.get(name); }

    public Iterator getCommands() { return _commands.values().iterator(); }
}
