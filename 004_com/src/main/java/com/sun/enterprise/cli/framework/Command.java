/*
 * Holds one run's state and leaves the checking and the work to subclasses. The options map and
 * the operands are taken as passed in, so setOption writes into the caller's map.
 */
package com.sun.enterprise.cli.framework;

import java.util.HashMap;
import java.util.Vector;

/**
 * A command being run: CLIMain fills in its name, options, operands and descriptor properties,
 * then calls validate and runCommand.
 */
public abstract class Command {
    protected String name;
    protected HashMap<String, String> options = new HashMap<String, String>();
    protected Vector operands = new Vector();
    protected HashMap<String, Vector> properties = new HashMap<String, Vector>();

    void initialize(String name, HashMap<String, String> options, Vector operands,
                    HashMap<String, Vector> properties) {
        this.name = name;
        this.options = options;
        this.operands = operands;
        // A shallow copy, so setProperty never changes the cached descriptor's map, although the
        // value Vectors are still shared with it.
        this.properties = new HashMap<String, Vector>(properties);
    }

    public String getName() { return name; }

    public Vector getOperands() { return operands; }

    public String getOption(String optionName) { return options.get(optionName); }

    public void setOption(String optionName, String value) { options.put(optionName, value); }

    /**
     * Returns the descriptor's list of values for that name, or null if the descriptor has none.
     */
    public Object getProperty(String propertyName) { return properties.get(propertyName); }

    public void setProperty(String propertyName, Vector value) { properties.put(propertyName, value); }

    public abstract void validate() throws Exception;

    public abstract void runCommand() throws CommandException, CommandValidationException;
}
