/* Stand-in for the JATO web framework (com.meltatra.jato): named values a view's fields are bound to. */
package com.meltatra.jato.model;

public interface Model {
    Object getValue(String name);
    void setValue(String name, Object value);
    Object[] getValues(String name);
    void setValues(String name, Object[] values);
}
