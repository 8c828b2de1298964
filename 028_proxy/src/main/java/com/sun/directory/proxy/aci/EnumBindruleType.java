/*
 * Maps the logical connectives and comparison operators of bind rules to constants; lookup
 * compares the whole string ignoring case, so "AND" and "and" both give AND_BINDRULE_TYPE.
 */
package com.sun.directory.proxy.aci;

/**
 * Enumeration for Bindrule Operands
 */
public enum EnumBindruleType {
    AND_BINDRULE_TYPE("and"),
    OR_BINDRULE_TYPE("or"),

    EQUAL_BINDRULE_TYPE("="),
    NOT_EQUAL_BINDRULE_TYPE("!="),

    LESS_BINDRULE_TYPE("<"),
    LESS_OR_EQUAL_BINDRULE_TYPE("<="),
    GREATER_BINDRULE_TYPE(">"),
    GREATER_OR_EQUAL_BINDRULE_TYPE(">=");

    private final String bindruleOperand;

    private EnumBindruleType(String bindruleOperand) {
        this.bindruleOperand = bindruleOperand;
    }

    public boolean isBindruleOperand(String mybindrule) {
        if (mybindrule.equalsIgnoreCase(this.bindruleOperand)) {
            return true;
        }
        return false;
    }

    /**
     * Because matching is on the whole string, "<=" yields LESS_OR_EQUAL_BINDRULE_TYPE and never
     * LESS_BINDRULE_TYPE; null or an unknown operator yields null.
     */
    public static EnumBindruleType createBindruleOperand(String mybindruleOperand) {
        if (mybindruleOperand != null) {
            for (EnumBindruleType t : EnumBindruleType.values()) {
                if (t.isBindruleOperand(mybindruleOperand)) {
                    return t;
                }
            }
        }
        return null;
    }
}
