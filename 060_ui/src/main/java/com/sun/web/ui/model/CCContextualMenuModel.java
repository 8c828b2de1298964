package com.sun.web.ui.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Items are kept in an array that is rebuilt on each add. The enabled state is kept apart, as a
 * set of disabled item strings.
 */
public class CCContextualMenuModel implements CCContextualMenuModelInterface {
    protected String title;
    protected String[] items;
    /**
     * Disabled state is keyed by item text, so duplicate items share one state.
     */
    protected Set disabledSet = new HashSet();


    /**
     * Constructor.
     *
     * @param title a unique identifier for this contextual menu
     */
    public CCContextualMenuModel(String title) {
        setTitle(title);
    }


    /**
     * Constructor.
     *
     * @param title a unique identifier for this contextual menu
     * @param items the menu items
     */
    public CCContextualMenuModel(String title, String[] items) {
        setTitle(title);
        setItems(items);
    }


    /**
     * Get the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get the items.
     *
     * @return an array of items
     */
    public String[] getItems() {
        // Never returns null. When items are set, the model's own array is returned, so changes to
        // it alter the menu.
        return (items != null) ? items : new String[0];
    }

    /**
     * Set the items.
     *
     * @param items the new items
     */
    public void setItems(String[] items) {
        // Keeps the given array reference; null makes getItems return an empty array.
        this.items = items;
    }


    /**
     * Checks if menu item is enabled.
     *
     * @return <CODE>true</CODE> if this menu item is enabled, otherwise
     * <CODE>false</CODE> is returned
     */
    public boolean isItemEnabled(String item) {
        return !disabledSet.contains(item);
    }

    /**
     * Changes the enabled/disabled state of this menu item.
     *
     * @param enabled if <CODE>true</CODE> enable the menu item,
     *                otherwise disable the menu item
     */
    public void setItemEnabled(String item, boolean enabled) {
        if (enabled) {
            disabledSet.remove(item);
        } else {
            // Names not in the item list can be disabled too. They show as disabled if added
            // later.
            disabledSet.add(item);
        }
    }

    /**
     * Adds separator item.
     */
    public void addSeparatorItem() {
        addItem("CCContextualMenuModelInterface.SEPARATOR", true);
    }


    /**
     * Adds an enabled menu item.
     *
     * @param item the item to add
     */
    public void addItem(String item) {
        addItem(item, true);
    }


    /**
     * Adds a menu item.
     *
     * @param item    the item to add
     * @param enabled is the item enabled/disabled
     */
    public synchronized void addItem(String item, boolean enabled) {
        // Each add copies the array into one longer by one. For example, 3 items become a new
        // array of 4.
        if (items == null) {
            items = new String[]{item};
        } else {
            String[] newItems = new String[items.length + 1];
            System.arraycopy(items, 0, newItems, 0, items.length);
            newItems[items.length] = item;
            items = newItems;
        }

        // Adding with enabled=true does not clear an earlier disable of the same text.
        if (!enabled) {
            disabledSet.add(item);
        }
    }


    /**
     * Gets the name of the field.
     *
     * @return the name of the field, or the title if no name is set
     */
    public String getName() {
        // Falls back to the title when no name was set.
        return (jatoName != null) ? jatoName : title;
    }

    /**
     * Gets the field value.
     *
     * @param name The field name
     */
    public Object getValue(String name) {
        return (jatoValues != null) ? jatoValues.get(name) : null;
    }

    /**
     * Gets the field values; a single value is wrapped in an array.
     *
     * @param name The field name
     */
    public Object[] getValues(String name) {
        Object value = getValue(name);
        if (value == null) return null;
        // An array value is returned as is, a single value is wrapped in a one-element array, and
        // a missing value gives null.
        if (value instanceof Object[]) return (Object[])value;
        return new Object[]{value};
    }

    /**
     * Sets the name of the field.
     *
     * @param name The field name
     */
    public void setName(String name) {
        jatoName = name;
    }

    /**
     * Sets the field value.
     *
     * @param name  The field name
     * @param value the new value
     */
    public synchronized void setValue(String name, Object value) {
        // The map is created on the first set. Before that, every lookup returns null.
        if (jatoValues == null) jatoValues = new HashMap();
        jatoValues.put(name, value);
    }

    /**
     * Sets the field values.
     *
     * @param name   The field name
     * @param values the new values
     */
    public void setValues(String name, Object[] values) {
        // The whole array is stored as one value, which getValues returns unwrapped.
        setValue(name, values);
    }

    private String jatoName;
    private Map jatoValues;
}
