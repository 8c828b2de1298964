/*
 * Keeps attribute values in one HashMap keyed by name, limited to a fixed list of names that the
 * subclass constructor supplies. The public methods that take a name check it against that list
 * and throw IllegalArgumentException for unknown names. The protected get and set, used by the
 * subclasses' typed accessors, skip that check. An attribute counts as populated once its key is
 * in the map, even if its value is null. Each set raises a version counter; copyPopulated and
 * clone move values without raising it.
 */
package com.sun.management.oss.impl;

import com.sun.management.oss.AttributeAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute store shared by the value, query and event implementations: each named attribute
 * is populated once set, and the typed accessors of the subclasses read and write it here.
 */
public abstract class AttributeAccessImpl implements AttributeAccess, java.io.Serializable, Cloneable {

    /**
     * Stored as passed, not copied. Callers only ever see clones of it, and clones of this object
     * share the same array.
     */
    private final String[] attributeNames;

    /**
     * isPopulated tests whether a key is present, so set(name, null) still populates name; nothing
     * here ever removes a key.
     */
    private HashMap attributes = new HashMap();

    /**
     * Raised by one on each set. setLastUpdateVersionNumber can overwrite it, and clone copies the
     * current count.
     */
    private long lastUpdateVersionNumber = 0;

    protected AttributeAccessImpl(String[] attributeNames) {
        this.attributeNames = attributeNames;
    }

    public String[] getAttributeNames() {
        return (String[]) attributeNames.clone();
    }

    public String[] getSettableAttributeNames() {
        return getAttributeNames();
    }

    /**
     * A linear scan over the allowed names. A null name matches nothing, since equals(null) is
     * false, so it ends in the same IllegalArgumentException.
     */
    private void check(String attributeName) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attributeName)) {
                return;
            }
        }
        throw new IllegalArgumentException("Unknown attribute: " + attributeName);
    }

    public Object getAttributeValue(String attributeName) {
        check(attributeName);
        return attributes.get(attributeName);
    }

    public void setAttributeValue(String attributeName, Object value) {
        check(attributeName);
        set(attributeName, value);
    }

    /**
     * Counts the updates of the attributes.
     */
    public long getLastUpdateVersionNumber() {
        return lastUpdateVersionNumber;
    }

    public void setLastUpdateVersionNumber(long value) {
        lastUpdateVersionNumber = value;
    }

    /**
     * Throws for unknown names rather than returning false.
     */
    public boolean isPopulated(String attributeName) {
        check(attributeName);
        return attributes.containsKey(attributeName);
    }

    /**
     * The order follows HashMap iteration, not the order of attributeNames.
     */
    public String[] getPopulatedAttributeNames() {
        return (String[]) attributes.keySet().toArray(new String[attributes.size()]);
    }

    /**
     * A new map, so callers can change it without touching this object, though the values
     * themselves are shared.
     */
    public Map getAllPopulatedAttributes() {
        return new HashMap(attributes);
    }

    /**
     * Takes the populated attributes of another value that this one has too.
     */
    public void copyPopulated(AttributeAccess from) {
        // For each name the source has populated, scans this object's names and copies the value
        // only on a match. For example, an event populated with alarmType and eventTime gives an
        // AlarmValueImpl only alarmType. Values go straight into the map, so the version counter
        // does not move.
        String[] names = from.getPopulatedAttributeNames();
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < attributeNames.length; j++) {
                if (attributeNames[j].equals(names[i])) {
                    attributes.put(names[i], from.getAttributeValue(names[i]));
                }
            }
        }
    }

    /**
     * No name check; subclasses pass only their own literal names.
     */
    protected Object get(String attributeName) {
        return attributes.get(attributeName);
    }

    /**
     * Also unchecked. Every call, even one that stores the same value again, adds one to the
     * version.
     */
    protected void set(String attributeName, Object value) {
        attributes.put(attributeName, value);
        lastUpdateVersionNumber++;
    }

    /**
     * A shallow copy. The map is copied so the two objects populate independently, but the values
     * and the attributeNames array are shared.
     */
    public Object clone() {
        try {
            AttributeAccessImpl copy = (AttributeAccessImpl) super.clone();
            copy.attributes = new HashMap(attributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, since the class implements Cloneable; InternalError turns the checked
            // exception into an unchecked one.
            throw new InternalError(e.toString());
        }
    }
}
