// Stand-in for the management toolkit's (com.sun.admin) key=value attribute list of the RBAC files
// (user_attr, prof_attr, exec_attr): "key=v1,v2;key2=v3".
package com.sun.admin.usermgr.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public abstract class AttrObj {

    private final LinkedHashMap attrs = new LinkedHashMap();

    public void setAttribute(String key, Vector values) {
        if (values == null || values.isEmpty()) {
            attrs.remove(key);
        } else {
            attrs.put(key, values);
        }
    }

    public Vector getAttribute(String key) {
        return (Vector) attrs.get(key);
    }

    protected String getFirst(String key) {
        Vector v = getAttribute(key);
        return v == null ? null : (String) v.elementAt(0);
    }

    protected void setFirst(String key, String value) {
        setAttribute(key, split(value));
    }

    protected String[] getArray(String key) {
        Vector v = getAttribute(key);
        return v == null ? null : (String[]) v.toArray(new String[v.size()]);
    }

    /** Adds the names not yet present (add true) or removes them (add false). */
    protected void change(String key, String[] names, boolean add) {
        Vector v = getAttribute(key) == null ? new Vector() : new Vector(getAttribute(key));
        for (int i = 0; i < names.length; i++) {
            v.remove(names[i]);
            if (add) {
                v.addElement(names[i]);
            }
        }
        setAttribute(key, v);
    }

    public static Vector split(String list) {
        Vector v = new Vector();
        if (list != null) {
            String[] parts = list.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    v.addElement(parts[i].trim());
                }
            }
        }
        return v;
    }

    public String toAttrString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            StringBuffer list = new StringBuffer();
            for (Iterator v = ((Vector) e.getValue()).iterator(); v.hasNext();) {
                list.append(list.length() > 0 ? "," : "").append(v.next());
            }
            sb.append(sb.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(list);
        }
        return sb.toString();
    }

    public void parseAttrString(String s) {
        String[] pairs = s.split(";");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                setFirst(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1));
            }
        }
    }
}
