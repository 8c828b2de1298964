/*
 * Stand-in for Mozilla JSS's X.500 name (org.mozilla.jss.pkix.primitive.Name): the attributes of a
 * distinguished name, most significant last, written as an RFC 2253 string.
 */
package org.mozilla.jss.pkix.primitive;

import java.util.ArrayList;
import java.util.List;

public class Name {
    private final List rdns = new ArrayList();

    /** Adds type=value (e.g. "CN", "host.example.com") in front of the attributes added before. */
    public void add(String type, String value) {
        rdns.add(0, type + "=" + value.replace("\\", "\\\\").replace(",", "\\,").replace("+", "\\+")
            .replace("\"", "\\\"").replace("<", "\\<").replace(">", "\\>").replace(";", "\\;")
            .replace("=", "\\="));
    }

    public String getRFC2253() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rdns.size(); i++) {
            sb.append(i > 0 ? "," : "").append(rdns.get(i));
        }
        return sb.toString();
    }

    public String toString() {
        return getRFC2253();
    }
}
