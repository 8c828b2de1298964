/*
 * Maps the target comparison signs = and != to constants.
 */
package com.sun.directory.proxy.aci;

public enum EnumTargetOperator {
    EQUALITY("="),
    NOT_EQUALITY("!=");

    private final String operator;

    private EnumTargetOperator(String operator) {
        this.operator = operator;
    }

    public boolean isOperator(String op) {
        if (op.equalsIgnoreCase(this.operator)) {
            return true;
        }
        return false;
    }

    /**
     * Whole-string match, so "!=" gives NOT_EQUALITY and a bare "=" gives EQUALITY; padded text
     * such as " =", null, or any other sign gives null.
     */
    public static EnumTargetOperator createOperator(String op) {
        if (op != null) {
            for (EnumTargetOperator t : EnumTargetOperator.values()) {
                if (t.isOperator(op)) {
                    return t;
                }
            }
        }
        return null;
    }
}
