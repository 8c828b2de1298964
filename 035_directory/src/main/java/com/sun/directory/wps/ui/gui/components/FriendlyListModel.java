package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.UIModel;

import java.util.Enumeration;

import javax.swing.DefaultListModel;

/**
 * FriendlyListModel. Augmented list model that has "NONE defined" always
 * defined as default entry in empty list. This is key to tightly coupling
 * it with ui model objects so that we listen for model events and fire
 * off contents changed.
 * a. replace the NONE text "List is empty entry" when an element is added
 * b. do not allow removes if NONE text is the "List is empty entry"
 * c. if list is empty, insert a "List is empty entry" indicator
 * @see #remove
 * @see #removeElement
 * @see #removeElementAt
 * @see #removeAllElements
 * @see #removeRange
 * @see #add
 * @see #addElement
 *
 */
public class FriendlyListModel extends DefaultListModel implements IModelListener {
  /**
   * Placeholder text that stands for an empty list; the list never really has zero elements.
   */
  private String NONE = PSWResourceSet.getString("general","NONE_DEFINED");

  public FriendlyListModel() {
    add(0, NONE);
  }; // constructor

  /**
   * Remove.
   * @param int index
   * @return Object
   */
  public Object remove(int index) {
    Object o = get(index);
    if (!NONE.equals(o)) {
      o = super.remove(index);
    } else {
      o = null;
    }

    if (o != null && o instanceof UIModel) {
      ((UIModel)o).removeModelListener(this);
    }

    // re-add list is empty entry when list is now empty
    if (super.isEmpty()) {
      add(0, NONE);
    }
    return o;
  }; // remove

  /**
   * Remove all elements.
   */
  public void removeAllElements() {
    // Detaches listeners while the elements are still reachable, before the superclass drops them.
    Enumeration enumeration = elements();
    Object o;

    while (enumeration.hasMoreElements()) {
      o = enumeration.nextElement();
      if (o != null && o instanceof UIModel) {
        ((UIModel)o).removeModelListener(this);
      }
    }

    super.removeAllElements();
    add(0, NONE);
  }; // removeAllElements

  /**
   * Remove element.
   * @return boolean
   */
  public boolean removeElement(Object o) {
    boolean ret = false;
    // Removing NONE does nothing and returns false.
    if (!NONE.equals(o)) {
      ret = super.removeElement(o);

      if (o != null && o instanceof UIModel) {
        ((UIModel)o).removeModelListener(this);
      }
    }

    // re-add list is empty entry when list is now empty
    if (super.isEmpty()) {
      add(0, NONE);
    }

    return ret;
  }; // removeElement

  /**
   * Remove element at.
   */
  public void removeElementAt(int index) {
    Object o = get(index);
    if (!NONE.equals(o)) {
      super.removeElementAt(index);
      if (o != null && o instanceof UIModel) {
        ((UIModel)o).removeModelListener(this);
      }
    }

    // re-add list is empty entry when list is now empty
    if (super.isEmpty()) {
      add(0, NONE);
    }
  }; // removeElementAt();

  /**
   * Remove range.
   */
  public void removeRange(int from, int to) {
    // Skipped when only the placeholder is present, so it cannot be removed. The range from..to is
    // inclusive.
    if (!isEmpty()) {
      Object o;

      // detach listeners while the elements are still in the list
      for (int i=from; i<=to; i++) {
        o = get(i);
        if (o != null && o instanceof UIModel) {
          ((UIModel)o).removeModelListener(this);
        }
      }

      super.removeRange(from, to);
    }

    if (super.isEmpty()) {
      add(0, NONE);
    }
  }; // removeRange

  /**
   * Add. Add element and maintain list in alphabetical order.
   * @param Object object o
   */
  public void add(Object o) {
    Debug.println(9, "add o=" + o);
    if (o != null) {
      if (o instanceof UIModel) {
        ((UIModel)o).addModelListener(this);
      }

      // Only the placeholder is present, so it is replaced in place.
      if (isEmpty()) {
        set(0, o);
      } else {
        Object[] objects = toArray();
        String oString = o.toString();

        for (int i=0; i<objects.length; i++) {
          String currentString = objects[i].toString();
          if (oString.compareTo(currentString) < 0) {
            // Calls super so this class's add(int, Object) does not attach the listener a second
            // time.
            super.add(i, o);
            return;
          }
          else if ((i == objects.length - 1) &&
                   oString.compareTo(currentString) != 0) {
              super.add(i + 1, o);
              return;
          }
        }
      }
    }
  }; // add


  /**
   * Add. Cache the object at a particular position in the list.
   * @param int index
   * @param Object o
   */
  public void add(int index, Object o) {
    Debug.println(9, "add i=" + index + " o=" + o);

    // Drops the placeholder first, so index counts real elements only.
    checkForAndPossiblyRemoveNoneEntry();
    super.add(index, o);
    if (o != null && o instanceof UIModel) {
      ((UIModel)o).addModelListener(this);
    }
    dump();
  }; // add

  /**
   * Add element.
   * @param Object o
   */
  public void addElement(Object o) {
    Debug.println(9, "add element o=" + o);

    checkForAndPossiblyRemoveNoneEntry();
    super.addElement(o);
    if (o != null && o instanceof UIModel) {
      Debug.println(9, "adding listener");
      ((UIModel)o).addModelListener(this);
    }
    dump();
  }; // addElement


  /**
   * isEmpty. Checks to see if list is empty either by virtue of the
   * list having no elements or if the list has the sole entry whose
   * value is NONE which represents an empty list.
   * @return boolean
   */
  public boolean isEmpty() {
    boolean empty = false;

    if (getSize() == 1) {
      Object o = get(0);
      empty = NONE.equals(o);
    }

    return empty;
  }; // isEmpty

  /**
   * checkForAndPossiblyRemoveNoneEntry. checks to see if list is empty and if
   * true, remove element (NONE item) fromt he list because if we are adding
   * new objects, we need to get rid of the NONE objects before adding because
   * we're full now.
   */
  protected void checkForAndPossiblyRemoveNoneEntry() {
    if (isEmpty()) {
      super.removeElementAt(0);
    }
  }

  /**
   * dump. Log the contents of the list.
   */
  private void dump() {
    Object[] objects = super.toArray();
    for (int i=0; i<objects.length; i++) {
      Debug.println(5, "dump: " + objects[i]);
    }
  }

  //
  //
  // IModelListener Related
  //

  /**
   * modelAdded. Not used.
   * @param ModelEvent evt
   */
  public void modelAdded(ModelEvent evt) {
  };


  /**
   * modelDeleted. Not used.
   * @param ModelEvent evt
   */
  public void modelDeleted(ModelEvent evt) {
  };


  /**
   * modelChanged. Fires contents changed for the changed model's entry.
   * @param ModelEvent evt
   */
  public void modelChanged(ModelEvent evt) {
    Debug.println(9, "evt=" + evt);
    if (evt != null) {
      UIModel model = evt.getModel();
      if (model != null) {
        // Repaints only the changed model's row.
        int index = indexOf(model);
        fireContentsChanged(this, index, index);
      }
    }
  };


  /**
   * modelRenamed. Not used.
   * @param ModelEvent evt
   */
  public void modelRenamed(ModelEvent evt) {
  };

}; // FriendlyListModel
