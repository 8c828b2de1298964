package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.UIModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;

/**
 * Keeps a list model in locale-aware alphabetical order by re-sorting the whole list after every
 * add or remove. Because of that, the index given to add(int, Object) only holds until the sort
 * runs, and removal indexes refer to the already-sorted order. It also listens for model events
 * and repaints the row of a changed model.
 */
public class PSWSortedListModel extends DefaultListModel implements IModelListener {

    /**
     * @see javax.swing.DefaultListModel#remove(int)
     */
    public Object remove(int i) {
        Object o = super.remove(i);
        // sort
        sort();
        return o;
    }

    /**
     * @see javax.swing.DefaultListModel#removeAllElements()
     */
    public void removeAllElements() {
        super.removeAllElements();
        // sort
        sort();
    }

    /**
     * @see javax.swing.DefaultListModel#removeElement(java.lang.object)
     */
    public boolean removeElement(Object o) {
        boolean b = super.removeElement(o);
        // sort
        sort();
        return b;
    }

    /**
     * @see javax.swing.DefaultListModel#removeElementAt(int)
     */
    public void removeElementAt(int i) {
        super.removeElementAt(i);
        // sort
        sort();
    }

    /**
     * @see javax.swing.DefaultListModel#removeRange(int,int)
     */
    public void removeRange(int from, int to) {
        super.removeRange(from, to);
        // sort
        sort();
    }

    /**
     * @see javax.swing.DefaultListModel#add(java.lang.Object)
     */
    public void add(Object o) {
        // Inserted at the front; sort then moves it to its place.
        super.add(0,o);
        // sort
        sort();
    }

    /**
     * @see javax.swing.DefaultListModel#add(int,java.lang.Object)
     */
    public void add(int i, Object o) {
        super.add(i,o);
        // sort
        sort();
    }

    /**
     * @see javax.swing.DefaultListModel#addElement(java.lang.Object)
     */
    public void addElement(Object o) {
        super.addElement(o);
        // sort
        sort();
    }

    /**
     * Determine if the model is empty
     * @return is this collection empty
     */
    public boolean isEmpty() {
        return super.isEmpty();
    }

    public void modelDeleted(ModelEvent event) {
        // noop
    }

    public void modelChanged(ModelEvent event) {
        // call change methods
        Debug.println(9, "evt="+event);
        if(event != null) {
            UIModel model = event.getModel();
            if(model != null) {
                // indexOf returns -1 when the changed model is not in the list, and the event then
                // carries -1 bounds.
                int index = indexOf(model);
                fireContentsChanged(this, index, index);
            }
        }
    }

    public void modelAdded(ModelEvent event) {
        // noop
    }

    public void modelRenamed(ModelEvent event) {
        // noop
    }

    /**
     * Blank method to fire our change which is protected in the superclass
     */
    void fireContentsChanged() {
        super.fireContentsChanged(this, -1, -1);
    }

    /**
     * Copies the elements out, sorts them with the default locale's Collator, then clears and
     * refills the list. Every element must be a String, or the cast throws ClassCastException.
     * With a Collator, "apple" sorts before "Banana", whereas plain String.compareTo would put
     * "Banana" first.
     */
    public void sort() {
        int size = super.getSize();
        ArrayList myArray = new ArrayList();
        for (int x = 0; x < size; x++) {
            String element = (String)super.getElementAt(x);
            myArray.add(element);
        }
        String[] objects = (String[])myArray.toArray(new String[size]);

        Collator c = Collator.getInstance();
        Arrays.sort(objects, c);

        // The refill uses the super methods, so it does not re-enter the overridden add methods
        // and sort again; listeners see a removal event followed by one insertion event per
        // element.
        super.removeAllElements();

        for(int x = 0; x < objects.length; x++) {
            super.add(x, objects[x]);
        }
    }
}
