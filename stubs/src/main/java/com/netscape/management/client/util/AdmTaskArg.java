package com.netscape.management.client.util;

/**
 * Stand-in for the management console's AdmTaskArg: one name=value argument of an admin-server
 * task.
 */
public class AdmTaskArg {
    private final String name;
    private final Object val;

    public AdmTaskArg(String name, Object val) {
        this.name = name;
        this.val = val;
    }

    public String name() {
        return name;
    }

    public Object val() {
        return val;
    }

    public boolean equals(Object o) {
        return o instanceof AdmTaskArg && name.equals(((AdmTaskArg) o).name)
            && String.valueOf(val).equals(String.valueOf(((AdmTaskArg) o).val));
    }

    public int hashCode() {
        return name.hashCode() ^ String.valueOf(val).hashCode();
    }
}
