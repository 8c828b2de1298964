/* Stand-in for the JATO web framework (com.meltatra.jato): an in-memory model of rows of named values. */
package com.meltatra.jato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultModel implements DatasetModel, Serializable {
    private String name;
    private List rows = new ArrayList();
    private int location = 0;
    /** The rows of each context by name; "DEFAULT" is the one selected at first. */
    private final Map contexts = new HashMap();
    private String context = "DEFAULT";
    private boolean useDefaultValues = true;
    /** Names last set with several values (setValues): getValue gives the first; a value set whole with setValue, an
     * array too, reads back as it was set. */
    private final Set multiValued = new HashSet();

    public DefaultModel() {
        this(null);
    }

    public DefaultModel(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    protected Map currentRow() {
        if (rows.isEmpty()) rows.add(new HashMap());
        return (Map) rows.get(location < 0 || location >= rows.size() ? 0 : location);
    }

    /** Adds an empty context of that name (values set while it is selected are kept apart). */
    public void addContext(String name) {
        if (!contexts.containsKey(name) && !name.equals(context)) contexts.put(name, new ArrayList());
    }

    /** Makes the named context current; its rows replace those seen until now. */
    public void selectContext(String name) throws InvalidContextException {
        if (name.equals(context)) return;
        if (!contexts.containsKey(name) && !"DEFAULT".equals(name))
            throw new InvalidContextException("No context " + name);
        contexts.put(context, rows);
        List r = (List) contexts.remove(name);
        rows = r == null ? new ArrayList() : r;
        context = name;
        location = 0;
    }

    /** Whether a value missing in another context is read from the default context. */
    public void setUseDefaultValues(boolean value) { useDefaultValues = value; }

    /** The current row's values by name. */
    public Map getValueMap() { return currentRow(); }

    /** Drops the rows (a table's definition stays). */
    public void clearModelData() { clear(); }

    public Object getValue(String name) {
        Object v;
        if (useDefaultValues && !"DEFAULT".equals(context) && !currentRow().containsKey(name)) {
            List d = (List) contexts.get("DEFAULT");
            v = d == null || d.isEmpty() ? null : ((Map) d.get(0)).get(name);
        } else {
            if (rows.isEmpty()) return null;
            v = currentRow().get(name);
        }
        if (v instanceof Object[] && multiValued.contains(name)) {
            Object[] a = (Object[]) v;
            return a.length > 0 ? a[0] : null;
        }
        return v;
    }

    public void setValue(String name, Object value) {
        multiValued.remove(name);
        currentRow().put(name, value);
    }

    public Object[] getValues(String name) {
        if (rows.isEmpty()) return new Object[0];
        Object v = currentRow().get(name);
        if (v == null) return new Object[0];
        return v instanceof Object[] ? (Object[]) v : new Object[] { v };
    }

    public void setValues(String name, Object[] values) {
        multiValued.add(name);
        currentRow().put(name, values);
    }

    public int getSize() { return rows.size(); }
    public int getNumRows() { return rows.size(); }
    public int getLocation() { return location; }
    public int getRowIndex() { return location; }

    /** Moves to that row; row 0 of a model without rows is the empty row its first value makes. */
    public void setLocation(int location) throws ModelControlException {
        if (location < 0 || location >= Math.max(rows.size(), 1))
            throw new ModelControlException("Row " + location + " out of range 0.." + (rows.size() - 1));
        this.location = location;
    }

    /** As setLocation; a row out of range is an IndexOutOfBoundsException. */
    public void setRowIndex(int index) {
        if (index < 0 || index >= Math.max(rows.size(), 1))
            throw new IndexOutOfBoundsException("Row " + index + " out of range 0.." + (rows.size() - 1));
        location = index;
    }

    public boolean first() throws ModelControlException {
        location = 0;
        return !rows.isEmpty();
    }

    /** Moves to the next row; the first call after beforeFirst() lands on row 0. */
    public boolean next() throws ModelControlException {
        if (location + 1 >= rows.size()) return false;
        location++;
        return true;
    }

    public void beforeFirst() throws ModelControlException { location = -1; }

    /** Adds an empty row and makes it current. */
    public void appendRow() {
        rows.add(new HashMap());
        location = rows.size() - 1;
    }

    public void clear() {
        rows = new ArrayList();
        location = 0;
    }

    public List getRows() { return rows; }
}
