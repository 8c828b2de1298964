package com.sun.directory.proxy.server;

/**
 * Holds a variable name that may carry a prefix, for example "body.dn"
 * (prefix "body", name "dn") or just "dn" (no prefix).
 * <p>
 * This object has the ability to return a variable with or with out the prefix.
 */
public class ExpressionVariable {

    /**
     * Used to separate the prefix from the rest of the variable class name.
     */
    public static final String SEPARATOR = ".";
    private String prefix = null;
    private String name = null;

    /**
     * variable used to hold the string for this object, always lowercase.
     */
    protected String variable = null;

    /**
     * variable used to hold the string value for this object, in given case.
     */
    protected String variableNoCase = null;

    /**
     * Constructor for a variable built from a separate name and prefix.
     * @param name name of the variable; stored in lowercase, while the given
     * case is kept in variableNoCase.
     * @param prefix The prefix for this variable, or null; stored in lowercase.
     */
    public ExpressionVariable(String name, String prefix) {
        this.prefix = prefix;
        // A null name throws NullPointerException here, while a null prefix is allowed.
        this.name = name.toLowerCase();

        if (this.prefix == null) {
            variable = this.name;
            variableNoCase = name;
        } else {
            this.prefix = this.prefix.toLowerCase();
            variable = this.prefix + ExpressionVariable.SEPARATOR + this.name;
            // variableNoCase keeps the given case, e.g. ("DN", "Body") gives variable "body.dn"
            // and variableNoCase "Body.DN".
            variableNoCase = prefix + ExpressionVariable.SEPARATOR + name;
        }
    }

    /**
     * Creates an object from the whole variable, splitting it at the first
     * . (dot) into prefix and name. Without a dot there is no prefix.
     * @param variable variable used to create this object with a possible prefix.
     */
    public ExpressionVariable(String variable) {
        // A null variable throws NullPointerException here.
        this.variable = variable.toLowerCase();
        this.variableNoCase = variable;

        if (variable.contains(ExpressionVariable.SEPARATOR)) {
            // Splits at the first dot only, e.g. "Body.a.B" gives prefix "body" and name "a.B".
            // Unlike the other constructor, the name keeps its given case.
            prefix = variable.substring(0, variable.indexOf(ExpressionVariable.SEPARATOR)).toLowerCase();
            name = variable.substring(variable.indexOf(ExpressionVariable.SEPARATOR)+1);
        } else {
            prefix = null;
            name = variable;
        }
    }

    /**
     * determines if this class consist of a prefix.
     * @return returns true if prefix exist, otherwise false
     */
    public boolean hasPrefix() {
        if (prefix == null) {
            return false;
        }

        return true;
    }

    /**
     * returns the name portion of this object.
     * @return String, name of the object
     */
    public String getName() {
        return name;
    }

    /**
     * returns the prefix portion of this object.
     * @return String, prefix of the object, always lowercase
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * A string representation of the variable name for this object, always
     * in lowercase.
     * @return String, variable name, always lowercase
     */
    @Override
    public String toString() {
        return variable;
    }
}
