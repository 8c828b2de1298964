/* Stand-in for the JATO web framework (com.meltatra.jato): one choice (label and value) of a selectable field. */
package com.meltatra.jato.view.html;

import java.io.Serializable;

public class Option implements Serializable {
    private String label;
    private String value;

    public Option() {
    }

    public Option(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public boolean equals(Object o) {
        if (!(o instanceof Option)) return false;
        Option p = (Option) o;
        return eq(label, p.label) && eq(value, p.value);
    }

    private static boolean eq(Object a, Object b) { return a == null ? b == null : a.equals(b); }

    public int hashCode() { return (label == null ? 0 : label.hashCode()) * 31 + (value == null ? 0 : value.hashCode()); }

    public String toString() { return label; }
}
