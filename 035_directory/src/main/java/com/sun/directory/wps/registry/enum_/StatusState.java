/*
 * Enumerates four connector states, from UNINSTALLED (0) to SYNCING (3), as WPSEnum values. Each
 * int indexes NAMES and VALUES. A new state must therefore take the next int and be appended to
 * both arrays at the same position.
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * The installation and synchronization state of a connector.
 */
public class StatusState extends WPSEnum {
    public static final StatusState UNINSTALLED = new StatusState(0);
    public static final StatusState INSTALLED = new StatusState(1);
    public static final StatusState READY = new StatusState(2);
    public static final StatusState SYNCING = new StatusState(3);

    private static final String[] NAMES = { "UNINSTALLED", "INSTALLED", "READY", "SYNCING" };
    private static final StatusState[] VALUES = { UNINSTALLED, INSTALLED, READY, SYNCING };

    protected StatusState(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return NAMES;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES;
    }
}
