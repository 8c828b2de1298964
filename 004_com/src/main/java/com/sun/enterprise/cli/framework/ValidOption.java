package com.sun.enterprise.cli.framework;

/**
 * An option a command accepts, as cli-descriptor.xml declares it: its name, one-letter short
 * name, type ("string" or "boolean") and default value.
 */
public class ValidOption {
    private String _name;
    private String _type;
    private String _shortName;
    private String _default;
    private boolean _deprecated;

    /**
     * shortName is "" when the descriptor has none. defaultValue is null when there is no default
     * attribute. CLIMain compares type with the exact text "boolean".
     */
    public ValidOption(String name, String type, String shortName, String defaultValue, boolean deprecated) {
        _name = name;
        _type = type;
        _shortName = shortName;
        _default = defaultValue;
        _deprecated = deprecated;
    }

    public String getName() { return _name; }
    public String getType() { return _type; }
    public String getShortName() { return _shortName; }
    public String getDefaultValue() { return _default; }
    public boolean isDeprecated() { return _deprecated; }
}
