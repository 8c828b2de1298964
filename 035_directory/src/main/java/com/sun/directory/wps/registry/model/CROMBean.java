package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.WPSEnum;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.LinkedObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A configuration registry object (CROM bean). Its properties are held by
 * name: a value is a String, a String[] (several values), a CROMBean (one
 * child object) or a List of CROMBeans (a set of children). Child objects
 * are linked as children of this one. Each change is told to the listeners.
 */
public class CROMBean extends LinkedObject {

    /**
     * Insertion order fixes the order of attributes and children in deepToString and outputXML.
     */
    private final Map m_properties = new LinkedHashMap();
    /**
     * Copy-on-write: add and remove swap in a cloned Vector, so a listener that adds or removes
     * listeners while an event is being fired does not disturb the loop in progress.
     */
    private Vector m_listeners = new Vector();
    private int m_version = 0;

    /**
     * The type name, the class name without its package and "Bean" ending:
     * the registry stores the bean under it.
     */
    public String getTypeName() {
        // E.g. "com.sun.directory.wps.registry.model.AdapterBean" gives "Adapter"; a class whose
        // name does not end in "Bean" keeps its whole simple name.
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        return name.endsWith("Bean") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * The names of the properties that must have a value.
     */
    protected String[] getMandatoryProperties() {
        return new String[0];
    }

    /**
     * Returns the names of the mandatory properties that have no value.
     */
    public String[] newHasAllMandatoryValues() throws WPSyncConfigurationException {
        List missing = new ArrayList();
        String[] names = getMandatoryProperties();
        for (int k = 0; k < names.length; k++) {
            // Only the raw stored value is checked; an empty String[] counts as having a value.
            Object value = m_properties.get(names[k]);
            if (value == null || "".equals(value)) {
                missing.add(names[k]);
            }
        }
        return (String[]) missing.toArray(new String[missing.size()]);
    }

    /** The properties by name, in the order first set. */
    public Map getProperties() {
        // The live map, not a copy. Writing to it directly skips linking and events.
        return m_properties;
    }

    public Object getProperty(String name) {
        return m_properties.get(name);
    }

    /**
     * Sets a property; child beans given as a CROMBean or a List are linked
     * as children and those replaced are unlinked.
     */
    public void setProperty(String name, Object value) {
        // The old value is unlinked before the new one is linked. Setting the same child again
        // therefore removes it and then adds it back.
        Object old = m_properties.get(name);
        unlink(old);
        // Null removes the name, so a property is never stored with a null value.
        if (value == null) {
            m_properties.remove(name);
        } else {
            m_properties.put(name, value);
        }
        if (value instanceof CROMBean) {
            addChild((CROMBean) value);
        } else if (value instanceof List) {
            // A List must hold only CROMBeans; anything else fails the cast.
            for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                addChild((CROMBean) it.next());
            }
        }
        // Fired on every call, even when the value is unchanged.
        fireBeanChanged(new CROMBeanEvent(this, name, old, value));
    }

    private void unlink(Object old) {
        if (old instanceof CROMBean) {
            removeChild((CROMBean) old);
        } else if (old instanceof List) {
            for (Iterator it = ((List) old).iterator(); it.hasNext();) {
                removeChild((CROMBean) it.next());
            }
        }
    }

    protected String getString(String name) {
        Object value = m_properties.get(name);
        // Several values read as the first; an empty array reads as null.
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 ? null : values[0];
        }
        return (String) value;
    }

    protected void setString(String name, String value) {
        setProperty(name, value);
    }

    protected boolean getBoolean(String name) {
        // Only "true" in any case is true; unset, empty or any other text is false.
        return "true".equalsIgnoreCase(getString(name));
    }

    protected void setBoolean(String name, boolean value) {
        setProperty(name, String.valueOf(value));
    }

    protected int getInt(String name, int defaultValue) {
        String value = getString(name);
        // Trimmed first, so " 8 " reads as 8. Text that is not a number throws
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    protected void setInt(String name, int value) {
        setProperty(name, String.valueOf(value));
    }

    protected long getLong(String name, long defaultValue) {
        String value = getString(name);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    /** The value of the enumeration class stored by its name, or null. */
    protected WPSEnum getEnum(String name, Class enumClass) {
        // Matches a public field of the class whose value is an instance of it and whose toString
        // equals the stored text, ignoring case. An unset property gives null.
        String value = getString(name);
        Field[] fields = enumClass.getFields();
        for (int k = 0; value != null && k < fields.length; k++) {
            try {
                Object constant = fields[k].get(null);
                if (enumClass.isInstance(constant) && value.equalsIgnoreCase(constant.toString())) {
                    return (WPSEnum) constant;
                }
            } catch (IllegalAccessException e) {
                // not a public constant
            }
        }
        return null;
    }

    protected String[] getStrings(String name) {
        Object value = m_properties.get(name);
        if (value instanceof String) {
            return new String[] { (String) value };
        }
        // A copy of the stored array, so the caller cannot change the bean through it.
        return value == null ? new String[0] : ((String[]) value).clone();
    }

    protected void addString(String name, String value) {
        // Rebuilt and stored through setProperty, so listeners hear of the change.
        List values = new ArrayList(Arrays.asList(getStrings(name)));
        values.add(value);
        setProperty(name, values.toArray(new String[values.size()]));
    }

    protected void removeString(String name, String value) {
        List values = new ArrayList(Arrays.asList(getStrings(name)));
        // List.remove drops only the first equal element.
        values.remove(value);
        setProperty(name, values.toArray(new String[values.size()]));
    }

    /** The first object of the given class that holds this one, or null. */
    protected CROMBean getParent(Class parentClass) {
        List parents = getParents(parentClass);
        // The first match in getUniqueParents order.
        return parents.isEmpty() ? null : (CROMBean) parents.get(0);
    }

    protected List getParents(Class parentClass) {
        List parents = new ArrayList();
        for (Iterator it = getUniqueParents().iterator(); it.hasNext();) {
            Object parent = it.next();
            if (parentClass.isInstance(parent)) {
                parents.add(parent);
            }
        }
        return parents;
    }

    /** Passwords are kept as given. */
    protected static String encode(String value) {
        return value;
    }

    protected static String decode(String value) {
        return value;
    }

    /** The children held under a set property, in order. */
    protected List getBeans(String name) {
        Object value = m_properties.get(name);
        if (value instanceof CROMBean) {
            List one = new ArrayList();
            one.add(value);
            return one;
        }
        // Always a new list; adding to it does not change the bean until it is stored again.
        return value == null ? new ArrayList() : new ArrayList((List) value);
    }

    /**
     * A single child held under the name becomes a List here. The event is beanAdded only; no
     * beanChanged is fired.
     */
    protected void addBean(String name, CROMBean bean) {
        List beans = getBeans(name);
        beans.add(bean);
        // Stored straight into the map, not through setProperty, so existing children are not
        // unlinked and relinked.
        m_properties.put(name, beans);
        addChild(bean);
        fireBeanAdded(new CROMBeanEvent(this, name, null, bean));
    }

    protected void removeBean(String name, CROMBean bean) {
        List beans = getBeans(name);
        if (beans.remove(bean)) {
            m_properties.put(name, beans);
            removeChild(bean);
            // The event goes to the removed bean's own listeners, not to this bean's, with the
            // bean as both source and old value. Nothing is fired when the bean was not held.
            bean.fireBeanDeleted(new CROMBeanEvent(bean, name, bean, null));
        }
    }

    public int getVersion() {
        return m_version;
    }

    public void setVersion(int version) {
        m_version = version;
    }

    public void addCROMBeanListener(ICROMBeanListener listener) {
        Vector listeners = (Vector) m_listeners.clone();
        listeners.add(listener);
        m_listeners = listeners;
    }

    public void removeCROMBeanListener(ICROMBeanListener listener) {
        Vector listeners = (Vector) m_listeners.clone();
        listeners.remove(listener);
        m_listeners = listeners;
    }

    protected void fireBeanChanged(CROMBeanEvent event) {
        for (Iterator it = m_listeners.iterator(); it.hasNext();) {
            ((ICROMBeanListener) it.next()).beanChanged(event);
        }
    }

    protected void fireBeanAdded(CROMBeanEvent event) {
        for (Iterator it = m_listeners.iterator(); it.hasNext();) {
            ((ICROMBeanListener) it.next()).beanAdded(event);
        }
    }

    protected void fireBeanDeleted(CROMBeanEvent event) {
        for (Iterator it = m_listeners.iterator(); it.hasNext();) {
            ((ICROMBeanListener) it.next()).beanDeleted(event);
        }
    }

    protected void fireBeanRenamed(CROMBeanEvent event) {
        for (Iterator it = m_listeners.iterator(); it.hasNext();) {
            ((ICROMBeanListener) it.next()).beanRenamed(event);
        }
    }

    public String toString() {
        return getTypeName() + m_properties.keySet();
    }

    /**
     * Completes the bean before it is saved (fills what it needs and has
     * not been given), and its children.
     */
    public void resolve() {
        // The identity map lets each bean be resolved once, even when it is reached twice or
        // through a cycle.
        resolve(new java.util.IdentityHashMap());
    }

    private void resolve(Map seen) {
        if (seen.put(this, this) != null) {
            return;
        }
        // A parent is completed before its children.
        resolveSelf();
        LinkedObject[] kids = getAllChildren();
        for (int k = 0; k < kids.length; k++) {
            ((CROMBean) kids[k]).resolve(seen);
        }
    }

    /** Fills what this bean needs and has not been given; nothing by default. */
    protected void resolveSelf() {
    }

    /** The bean with its properties and, indented, its children's, one a line. */
    public String deepToString() {
        StringBuffer sb = new StringBuffer();
        deepToString(sb, "", new java.util.IdentityHashMap());
        return sb.toString();
    }

    private void deepToString(StringBuffer sb, String indent, Map seen) {
        sb.append(indent).append(getTypeName());
        // A bean reached again prints its type with "(again)" and no properties, which keeps a
        // cycle from recursing forever.
        if (seen.put(this, this) != null) {
            sb.append(" (again)\n");
            return;
        }
        sb.append('\n');
        for (Iterator it = m_properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof CROMBean) {
                sb.append(indent).append("  ").append(e.getKey()).append(":\n");
                ((CROMBean) value).deepToString(sb, indent + "    ", seen);
            } else if (value instanceof List) {
                sb.append(indent).append("  ").append(e.getKey()).append(":\n");
                for (Iterator k = ((List) value).iterator(); k.hasNext();) {
                    ((CROMBean) k.next()).deepToString(sb, indent + "    ", seen);
                }
            } else {
                sb.append(indent).append("  ").append(e.getKey()).append(" = ")
                  .append(value instanceof String[] ? Arrays.asList((String[]) value).toString() : value).append('\n');
            }
        }
    }

    /**
     * Writes the bean as XML: an element named by its type, its text
     * properties as attributes, each child as an element (with parent.attr
     * naming the property it is held under when that is not its type).
     */
    public void outputXML(java.io.PrintStream out, String indent) {
        // Text properties become attributes of the opening tag. Several-valued properties and
        // child beans are collected and written after it, in property order.
        out.print(indent + "<" + getTypeName());
        List kids = new ArrayList();
        for (Iterator it = m_properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof String) {
                out.print(" " + e.getKey() + "=\"" + xml((String) value) + "\"");
            } else if (value instanceof String[]) {
                String[] values = (String[]) value;
                for (int k = 0; k < values.length; k++) {
                    // Each value of a several-valued property becomes its own AttributeValue
                    // element.
                    kids.add(new Object[] { e.getKey(), values[k] });
                }
            } else if (value instanceof CROMBean) {
                kids.add(new Object[] { e.getKey(), value });
            } else if (value instanceof List) {
                for (Iterator k = ((List) value).iterator(); k.hasNext();) {
                    kids.add(new Object[] { e.getKey(), k.next() });
                }
            }
        }
        // A bean with no children closes as an empty element.
        if (kids.isEmpty()) {
            out.println("/>");
            return;
        }
        out.println(">");
        for (Iterator it = kids.iterator(); it.hasNext();) {
            Object[] kid = (Object[]) it.next();
            if (kid[1] instanceof CROMBean) {
                ((CROMBean) kid[1]).outputXML(out, indent + "  ");
            } else {
                out.println(indent + "  <AttributeValue parent.attr=\"" + kid[0] + "\" value=\"" + xml((String) kid[1]) + "\"/>");
            }
        }
        out.println(indent + "</" + getTypeName() + ">");
    }

    private static String xml(String s) {
        // "&" is replaced first, so the "&" of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Sets the property to the name of a value of the enumeration; a name
     * that is none of its values is refused with the error id.
     */
    protected void setEnumName(String name, String value, Class enumClass,
                               com.sun.directory.wps.error.ErrorID id) throws WPSyncConfigurationException {
        // Kept so that a refused name can be put back.
        String old = getString(name);
        // Stored first because getEnum reads the stored property. A refused name is set and then
        // restored, so listeners see two changes.
        setString(name, value);
        // Null is accepted and clears the property.
        if (value != null && getEnum(name, enumClass) == null) {
            setString(name, old);
            throw new WPSyncConfigurationException(id, new Object[] { value }, null);
        }
    }
}
