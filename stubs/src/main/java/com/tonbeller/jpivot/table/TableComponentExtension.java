/* Stand-in for JPivot's TableComponentExtension: a switchable feature of the pivot table (drilling, sorting). */
package com.tonbeller.jpivot.table;

public class TableComponentExtension {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean b) { enabled = b; }
}
