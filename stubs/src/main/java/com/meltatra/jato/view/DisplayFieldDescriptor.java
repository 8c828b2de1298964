/* Stand-in for the JATO web framework (com.meltatra.jato): describes a display field (name, bound name, initial value). */
package com.meltatra.jato.view;

import java.io.Serializable;

public class DisplayFieldDescriptor implements Serializable {
    private String name;
    private String boundName;
    private Object initialValue;

    public DisplayFieldDescriptor() {
    }

    public DisplayFieldDescriptor(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBoundName() { return boundName != null ? boundName : name; }
    public void setBoundName(String boundName) { this.boundName = boundName; }
    public Object getInitialValue() { return initialValue; }
    public void setInitialValue(Object v) { initialValue = v; }
}
