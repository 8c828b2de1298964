package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.PSWResourceSet;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Friendly combo box. If cb is empty element, then set to "not defined", if it exists.
 * If there's a selected item and it is deleted, check to see if there are other
 * elements in it. If not, set select item to "not defined", if it exists.
 * @see FriendlyListModel
 */
public class FriendlyComboBoxModel implements MutableComboBoxModel {
  public static String NONE = PSWResourceSet.getString("general","NONE_DEFINED");
  PSWListModel listModel = null;
  Object selectedItem;

  public FriendlyComboBoxModel(boolean displayNoneWithItemsEnabled) {
    listModel = new PSWListModel(displayNoneWithItemsEnabled);
  }

  /**
   * Once the items are added the selection is NONE, not the first item.
   */
  public FriendlyComboBoxModel(Object[] items, boolean displayNoneWithItemsEnabled) {
    listModel = new PSWListModel(displayNoneWithItemsEnabled);
    for (int i=0; i<items.length; i++) {
      addElement(items[i]);
    };
    setSelectedItem(NONE);
  };

  /**
   * Any object can be selected, including one not in the list. Every selection change fires a
   * contents change for the whole list.
   */
  public void setSelectedItem(Object anItem) {
    selectedItem = anItem;
    listModel.fireContentsChanged();
  };

  public Object getSelectedItem() {
    return selectedItem;
  };

  public int getSize() {
    return listModel.getSize();
  };

  public Object getElementAt(int index) {
    return listModel.getElementAt(index);
  };

  public void addListDataListener(ListDataListener l) {
    listModel.addListDataListener(l);
  }

  public void removeListDataListener(ListDataListener l) {
    listModel.removeListDataListener(l);
  }

  public void addElement(Object obj) {
    listModel.addElement(obj);
  };

  public void removeElement(Object obj) {
    listModel.removeElement(obj);
    // Runs after the removal, so the emptiness test sees the remaining elements.
    setToNoneIfSelectedItem(obj);
    listModel.fireContentsChanged();
  };

  public void insertElementAt(Object obj, int index) {
    listModel.insertElementAt(obj, index);
  };

  public void removeElementAt(int index) {
    // Read before removal, because afterwards the index refers to another element or is out of
    // range.
    Object obj = listModel.getElementAt(index);
    listModel.removeElementAt(index);
    setToNoneIfSelectedItem(obj);
    listModel.fireContentsChanged();
  };

  public void removeAllElements() {
    listModel.removeAllElements();
    setSelectedItem(NONE);
    listModel.fireContentsChanged();
  };

  public boolean isMember (Object o)
  {
     return listModel.contains (o);
  }

  /**
   * Matches by identity, so an equal but distinct object does not count. If items remain and NONE
   * display is disabled, the removed item stays selected.
   */
  private void setToNoneIfSelectedItem(Object item) {
    if (item == selectedItem) {
      boolean selectNone =
          listModel.isEmpty () || listModel.isDisplayNoneWithItemsEnabled ();

      if (selectNone) {
         setSelectedItem(NONE);
      }
    }
  };
};
