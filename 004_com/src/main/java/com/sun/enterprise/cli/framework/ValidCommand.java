package com.sun.enterprise.cli.framework;

import java.util.HashMap;
import java.util.Vector;

/**
 * A command as cli-descriptor.xml declares it: its name, the class that runs it, its options
 * (some required), how many operands it takes and its named properties (each a list of values).
 */
public class ValidCommand {
    private String _name;
    private String _className;
    private String _numberOfOperands;
    private Vector<ValidOption> _options = new Vector<ValidOption>();
    /**
     * Always a subset of _options, in the same order.
     */
    private Vector<ValidOption> _required = new Vector<ValidOption>();
    private HashMap<String, Vector> _properties = new HashMap<String, Vector>();

    public ValidCommand(String name, String className, String numberOfOperands) {
        _name = name;
        _className = className;
        _numberOfOperands = numberOfOperands;
    }

    public String getName() { return _name; }
    public String getClassName() { return _className; }
    public String getNumberOfOperands() { return _numberOfOperands; }
    /**
     * Returns the live Vector. Adding to it bypasses the required list.
     */
    public Vector getOptions() { return _options; }
    public Vector<ValidOption> getRequiredOptions() { return _required; }
    public HashMap<String, Vector> getProperties() { return _properties; }

    /**
     * The same option added twice is listed twice, and getOption returns the first.
     */
    public void addOption(ValidOption o, boolean required) {
        _options.add(o);
        if (required)
            _required.add(o);
    }

    /** Looks an option up by its name or, for a one-letter name, its short name. */
    public ValidOption getOption(String name) {
        for (ValidOption o : _options) {
            // The first match wins, so a long name equal to another option's short name finds
            // whichever was declared first. An option without a short attribute has short name "",
            // which matches only an empty key.
            if (o.getName().equals(name) || name.equals(o.getShortName()))
                return o;
        }
        return null;
    }

    /**
     * Reads only the option passed in. It does not check that the option belongs to this command.
     */
    public boolean hasDeprecatedOption(ValidOption o) {
        return o.isDeprecated();
    }
}
