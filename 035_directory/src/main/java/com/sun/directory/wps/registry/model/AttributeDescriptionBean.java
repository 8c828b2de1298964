/*
 * Describes one directory attribute by name and syntax, with its values kept as a String array;
 * each add or remove replaces the whole array and fires one change event.
 */
package com.sun.directory.wps.registry.model;

/**
 * A directory attribute, by name.
 */
public class AttributeDescriptionBean extends CROMBean {

    public static final String VALUE = "value";
    public static final String NAME = "name";
    public static final String PREFER_CREATION_ATTRIBUTE_DEFAULT_TO_ACTION = "preferCreationAttributeDefaultToAction";
    public static final String SYNTAX = "syntax";

    public String[] getValueArray() {
        // Returns a copy, so changing it does not alter the bean; a single stored string comes
        // back as a one-element array, and an absent property as an empty one.
        return getStrings(VALUE);
    }

    public void setValueArray(String[] values) {
        setProperty(VALUE, values);
    }

    public void addValue(String value) {
        addString(VALUE, value);
    }

    public void removeValue(String value) {
        // Removes only the first equal value; a value that is not present leaves the list
        // unchanged but still fires a change.
        removeString(VALUE, value);
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String value) {
        setString(NAME, value);
    }

    public boolean getPreferCreationAttributeDefaultToAction() {
        return getBoolean(PREFER_CREATION_ATTRIBUTE_DEFAULT_TO_ACTION);
    }

    public void setPreferCreationAttributeDefaultToAction(boolean value) {
        setBoolean(PREFER_CREATION_ATTRIBUTE_DEFAULT_TO_ACTION, value);
    }

    public String getSyntax() {
        return getString(SYNTAX);
    }

    public void setSyntax(String value) {
        setString(SYNTAX, value);
    }
}
