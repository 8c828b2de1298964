/*
 * The two administrative states of a managed element; each element begins locked, and unlocking
 * starts it.
 */
package com.sun.cacao.element;

public class AdministrativeStateEnum extends com.sun.cacao.Enum {

    private AdministrativeStateEnum(String name) { super(name); }

    public static final AdministrativeStateEnum LOCKED = new AdministrativeStateEnum("locked");

    public static final AdministrativeStateEnum UNLOCKED = new AdministrativeStateEnum("unlocked");

}
