// Stand-in for the installer host's (com.zerog) dialog entry: its label, default, and an optional coded
// boolean in its value ("name:1" or "name:0").
package com.zerog.ia.installer.util;

public class EntryAtom {

    private final String name;
    private final String defaultValue;
    private final boolean defaultSelected;

    public EntryAtom(String name, String defaultValue, boolean defaultSelected) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.defaultSelected = defaultSelected;
    }

    public String getName() { return name; }
    public String getDefaultValue() { return defaultValue; }
    public boolean getDefaultSelected() { return defaultSelected; }

    public boolean isBooleanCodeInValue() {
        return defaultValue != null && (defaultValue.endsWith(":1") || defaultValue.endsWith(":0"));
    }

    public boolean isCodedBooleanTrue() {
        return isBooleanCodeInValue() && defaultValue.endsWith(":1");
    }
}
