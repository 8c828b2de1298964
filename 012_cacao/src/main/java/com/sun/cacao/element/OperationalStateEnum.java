/*
 * The two operational states; only an enabled element may be unlocked, and disabling stops it.
 */
package com.sun.cacao.element;

public class OperationalStateEnum extends com.sun.cacao.Enum {

    private OperationalStateEnum(String name) { super(name); }

    public static final OperationalStateEnum DISABLED = new OperationalStateEnum("disabled");

    public static final OperationalStateEnum ENABLED = new OperationalStateEnum("enabled");

}
