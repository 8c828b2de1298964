/*
 * Holds combo box entries in an ArrayList that is re-sorted with the default-locale Collator after
 * every addition, so index order follows collation order. Selection is limited to null or an item
 * currently in the list. Positional insert and removal throw NoSuchMethodError, and each change
 * fires an interval event covering the whole list.
 */
package com.sun.directory.wps.ui.gui.components;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.MutableComboBoxModel;

/**
 * A mutable ComboBoxModel backed by a sorted list
 *
 */
public class SortedMutableCustomComboBoxModel extends CustomComboBoxModel
        implements MutableComboBoxModel {

    private ArrayList model = null;

    public SortedMutableCustomComboBoxModel() {
        model = new ArrayList();
    }

    /**
     * contains uses equals, so an item absent from the list clears the selection to null.
     */
    public void setSelectedItem(Object anItem) {
        if ( (anItem == null) || (model.contains(anItem)) ) {
            super.setSelectedItem(anItem);
        } else {
            super.setSelectedItem(null);
        }
    }

    public int getSize() {
        return model.size();
    }

    public Object getElementAt(int index) {
        return model.get(index);
    }

    public void addElement(Object obj) {
        model.add(obj);
        this.resort();
        // The range covers the whole list because sorting may move the new element to any index;
        // the upper bound is the size, one past the last index.
        this.fireIntervalAdded(this, 0, this.getSize());
    }

    public void addArray( Object[] elements ) {
        // A null array throws NullPointerException; an empty one still re-sorts and fires an
        // event.
        List l = Arrays.asList(elements);
        model.addAll(l);
        this.resort();
        this.fireIntervalAdded(this, 0, this.getSize());
    }

    public void insertElementAt(Object obj, int index) {
        throw new NoSuchMethodError();
    }

    public void removeElement(Object value) {
        // Only the first equal element is removed, and the event is fired even when nothing
        // matched.
        model.remove(value);
        this.fireIntervalRemoved(this, 0, this.getSize());
    }

    public void removeElementAt(int index) {
        throw new NoSuchMethodError();
    }

    public void clearAll() {
        // The size is read before clearing so the event spans the removed range.
        int size = this.getSize();
        model.clear();
        this.fireIntervalRemoved(this, 0, size);
    }

    private void resort() {
        // Collator compares its arguments as Strings, so non-String elements make the sort throw
        // ClassCastException.
        Collator c = Collator.getInstance();
        Collections.sort(model, c);
    }
}
