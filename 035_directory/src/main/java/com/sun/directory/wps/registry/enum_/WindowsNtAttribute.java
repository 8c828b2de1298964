/*
 * Enumerates eleven Windows NT user attributes as WPSEnum values 0 to 10. The names stored in
 * NAMES are in mixed case, unlike the constant names, so HOME_DIR_DRIVE (5) reads as
 * "HomeDirDrive". Because WPSEnum orders values by that name, sorting puts AcctExpires first and
 * Workstations last.
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * The user attributes of a Windows NT domain (its SAM user information) that can be synchronized.
 */
public class WindowsNtAttribute extends WPSEnum {
    public static final WindowsNtAttribute USER_NAME = new WindowsNtAttribute(0);
    public static final WindowsNtAttribute FULL_NAME = new WindowsNtAttribute(1);
    public static final WindowsNtAttribute COMMENT = new WindowsNtAttribute(2);
    public static final WindowsNtAttribute USER_COMMENT = new WindowsNtAttribute(3);
    public static final WindowsNtAttribute HOME_DIR = new WindowsNtAttribute(4);
    public static final WindowsNtAttribute HOME_DIR_DRIVE = new WindowsNtAttribute(5);
    public static final WindowsNtAttribute SCRIPT_PATH = new WindowsNtAttribute(6);
    public static final WindowsNtAttribute PROFILE = new WindowsNtAttribute(7);
    public static final WindowsNtAttribute WORKSTATIONS = new WindowsNtAttribute(8);
    public static final WindowsNtAttribute ACCT_EXPIRES = new WindowsNtAttribute(9);
    public static final WindowsNtAttribute PRIMARY_GROUP_ID = new WindowsNtAttribute(10);

    /**
     * Position i holds the name of the constant built with i, and VALUES must use the same order.
     * A new attribute takes the next int, 11, and is appended to both arrays.
     */
    private static final String[] NAMES = { "UserName", "FullName", "Comment", "UserComment", "HomeDir", "HomeDirDrive", "ScriptPath", "Profile", "Workstations", "AcctExpires", "PrimaryGroupId" };
    private static final WindowsNtAttribute[] VALUES = { USER_NAME, FULL_NAME, COMMENT, USER_COMMENT, HOME_DIR, HOME_DIR_DRIVE, SCRIPT_PATH, PROFILE, WORKSTATIONS, ACCT_EXPIRES, PRIMARY_GROUP_ID };

    protected WindowsNtAttribute(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return NAMES;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES;
    }
}
