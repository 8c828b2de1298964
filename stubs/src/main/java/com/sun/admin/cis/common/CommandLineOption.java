// Stand-in for the management toolkit's (com.sun.admin) command-line option: name, flag, whether it
// takes a value, whether it may be left out, whether it repeats, its default, and whether usage shows it.
package com.sun.admin.cis.common;

import java.util.Vector;

public class CommandLineOption {

    private final String name;
    private final String desc;
    private final String flag;
    private final int numArgs;
    private final boolean optional;
    private final boolean multiple;
    private final String defaultValue;
    private final boolean visible;
    private boolean priority = false;
    private boolean set = false;
    private final Vector values = new Vector();

    public CommandLineOption(String name, String desc, String flag, int numArgs, boolean optional,
            boolean multiple, String defaultValue, boolean visible) {
        this.name = name;
        this.desc = desc;
        this.flag = flag;
        this.numArgs = numArgs;
        this.optional = optional;
        this.multiple = multiple;
        this.defaultValue = defaultValue;
        this.visible = visible;
    }

    /** The last flag marks an option the launching tool supplies rather than the user. */
    public CommandLineOption(String name, String desc, String flag, int numArgs, boolean optional,
            boolean multiple, String defaultValue, boolean visible, boolean hidden) {
        this(name, desc, flag, numArgs, optional, multiple, defaultValue, visible && !hidden);
    }

    public String getName() { return name; }
    public String getDescription() { return desc; }
    public String getFlag() { return flag; }
    public boolean takesValue() { return numArgs > 0; }
    public boolean isOptional() { return optional; }
    public boolean isMultiple() { return multiple; }
    public boolean isVisible() { return visible; }
    public boolean isPriority() { return priority; }
    public void setPriority(boolean priority) { this.priority = priority; }
    public boolean wasSet() { return set; }

    /** Records one occurrence; a single-valued option keeps the last value given. */
    public void addValue(String value) {
        if (!multiple) {
            values.clear();
        }
        if (value != null) {
            values.addElement(value);
        }
        set = true;
    }

    public Object getValue() {
        return values.isEmpty() ? defaultValue : values.lastElement();
    }

    public Vector getValues() {
        return values;
    }
}
