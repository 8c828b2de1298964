package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * How a Directory Server database is replicated: not at all, as a read-only consumer, or as an updatable master.
 */
public class ReplicationType extends WPSEnum {
    public static final ReplicationType NONE = new ReplicationType(0);
    public static final ReplicationType READ_ONLY = new ReplicationType(1);
    public static final ReplicationType UPDATEABLE = new ReplicationType(2);

    private static final String[] NAMES = { "NONE", "READ_ONLY", "UPDATEABLE" };
    private static final ReplicationType[] VALUES = { NONE, READ_ONLY, UPDATEABLE };

    protected ReplicationType(int value) {
        super(value);
    }

    /**
     * The type of a database whose nsDS5ReplicaType is value: 3 an updatable master, 2 a
     * read-only consumer or hub, anything else not replicated.
     */
    public static ReplicationType getReplicationTypeByValue(int value) {
        // These int values differ from nsDS5ReplicaType. For example, 3 gives UPDATEABLE, whose
        // own value is 2, and 0 or 1 give NONE.
        return (value == 3) ? UPDATEABLE : (value == 2) ? READ_ONLY : NONE;
    }

    protected String[] getStringTable() {
        return NAMES;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES;
    }
}
