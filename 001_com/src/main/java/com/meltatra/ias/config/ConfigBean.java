package com.meltatra.ias.config;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseAttribute;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.Version;

/**
 * A bean of an element of server.xml.
 */
public abstract class ConfigBean extends BaseBean {

    /**
     * Each subclass passes its own static comparators vector and a fixed version.
     */
    public ConfigBean(Vector comparators, Version version) {
        super(comparators, version);
    }

    /**
     * Removes the value from the property; with strict, a value that is not there throws.
     */
    public int removeValue(String name, Object value, boolean strict)
            throws StaleWriteConfigException {
        // A negative index means the value was not in the property; without strict it is returned
        // as is.
        int i = removeValue(name, value);
        if (strict && i < 0) {
            throw new StaleWriteConfigException(name + " is no longer in the configuration.");
        }
        return i;
    }

    /**
     * Adds the value to the property; overwrite is the generated beans' flag and changes nothing.
     */
    public int addValue(String name, Object value, boolean overwrite) {
        return addValue(name, value);
    }

    public void setAttributeValue(String name, String value, boolean overwrite)
            throws StaleWriteConfigException {
        // overwrite changes nothing here, as in addValue.
        setAttributeValue(name, value);
    }

    /** true for "true", "yes", "on" and "1", in any case. */
    public static boolean toBoolean(String value) {
        // null gives false; "1" needs no case test. Example: "Yes" and "ON" give true, "0" and
        // "enabled" give false.
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
            || value.equalsIgnoreCase("on") || value.equals("1"));
    }

    /**
     * A copy with this bean's attributes too, which the element's parent holds.
     */
    public Object clone() {
        ConfigBean bean = (ConfigBean) super.clone();
        BaseAttribute[] attrs = listAttributes();
        for (int i = 0; attrs != null && i < attrs.length; i++) {
            String name = attrs[i].getDtdName();
            // Only attributes that have a value are copied, so unset attributes stay unset in the
            // copy.
            if (getAttributeValue(name) != null) {
                bean.setAttributeValue(name, getAttributeValue(name));
            }
        }
        return bean;
    }

    public void dump(StringBuffer str, String indent) {
        // Writes only this bean's attributes, at depth 0.
        dumpAttributes(name(), 0, str, indent);
    }
}
