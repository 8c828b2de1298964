/*
 * Combo box model that stores hosts as BasicHostModelWrapper objects, so entries compare by
 * hostname ignoring case plus port and secure port. Adding, inserting and membership checks accept
 * only BasicHostModel values and wrap them first; other values are silently dropped or reported as
 * non-members. setSelectedItem passes non-host values such as NONE through unwrapped.
 * HostComboBoxRenderer draws wrappers whose FSMO role flag is set in italics.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.model.BasicHostModel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** 
*  HostComboBoxModel

This class restricts the items that
*  can be added to the combobox to only BasicHostModel objects. It also
*  specially renders entries that have a FSMO role owner in italic font.
* @see FriendlyComboBoxModel
*/
public class HostComboBoxModel extends FriendlyComboBoxModel {

  public HostComboBoxModel(boolean displayNoneWithItemsEnabled) {
    super(displayNoneWithItemsEnabled);
  }

  public HostComboBoxModel(Object[] items, boolean displayNoneWithItemsEnabled){
    super(items, displayNoneWithItemsEnabled);
  }

  public void addElement(Object obj) {
    if (obj instanceof BasicHostModel) {
      // The wrapper is created with the FSMO flag false; it can be set later with setFSMORole on
      // the stored wrapper.
      super.addElement(new BasicHostModelWrapper((BasicHostModel)obj));
    }
  };

  public void insertElementAt(Object obj, int index) {
    if (obj instanceof BasicHostModel) {
      super.insertElementAt(new BasicHostModelWrapper((BasicHostModel)obj),
                            index);
    }
  };

  public boolean isMember (Object o)
  {
    boolean mem = false;

    if (o instanceof BasicHostModel)
    {
      // A fresh wrapper is built for the lookup, so a match can come only from an equality test
      // such as BasicHostModelWrapper.equals, never from identity.
      mem = super.isMember (new BasicHostModelWrapper ((BasicHostModel)o));
    }

    return mem;
  }

  public void setSelectedItem(Object anItem) {
    if (anItem instanceof BasicHostModel) {
      // The selection becomes a new wrapper, equal to but not the same object as any matching list
      // entry.
      super.setSelectedItem(new BasicHostModelWrapper((BasicHostModel)anItem));
    } else {
      super.setSelectedItem(anItem);
    }
  }

  public static class BasicHostModelWrapper {
    BasicHostModel host = null;
    boolean fsmoRoleOwner = false;

    public BasicHostModelWrapper(BasicHostModel host) {
      this.host = host;
    }
    public BasicHostModelWrapper(BasicHostModel host, boolean fsmoRoleOwner) {
      this.host = host;
      this.fsmoRoleOwner = fsmoRoleOwner;
    }

    public BasicHostModel getHost() {
      return host;
    };

    public void setFSMORole(boolean value) {
      fsmoRoleOwner = value;
    }

    public boolean getFSMORole() {
      return fsmoRoleOwner;
    }

    public String toString() {
       String s = null;

       if (host != null) {
          if (fsmoRoleOwner) {
             s = host.toString();
          } else {
             s = host.toString();
          }
       } else {
          s = super.toString();
       }

       return s;
    }

    public boolean equals (Object obj)
    {
       boolean eq = false;

       // False when this wrapper has no host or the other object is not a wrapper. Example:
       // hostname "HostA" port 389 equals "hosta" port 389 when the secure ports also match.
       if ((host != null) && obj instanceof BasicHostModelWrapper)
       {
          BasicHostModel cbHost = ((BasicHostModelWrapper)obj).getHost();
          String hostName = host.getHostname ();

          // A null hostname on this side never matches, even when the other side's hostname is
          // also null.
          eq = (hostName != null) &&
               hostName.equalsIgnoreCase(cbHost.getHostname());

          eq = eq && (cbHost.getPort() == host.getPort()) &&
                     (cbHost.getSecurePort() == host.getSecurePort());

       }

       return eq;
    }

    public int hashCode()
    {
       return host.hashCode() * 23;
    }
  };

  public static class HostComboBoxRenderer extends JLabel
    implements ListCellRenderer
  {
    public HostComboBoxRenderer() {
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setVerticalAlignment(CENTER);
    }

    public Component
    getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        // One label is reused for every cell, so the colours are set again on each call to clear
        // what the previous cell left.
        setOpaque(true);

        if (isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        if (value != null)
        {
          // derive from the label's font
          if (value instanceof BasicHostModelWrapper) {
            BasicHostModelWrapper b = (BasicHostModelWrapper)value;
            if (b.getFSMORole()) {
              // The font is derived from the label's current font, so both branches set a style
              // explicitly; otherwise an italic from one row would carry over to the next wrapper.
              setFont(getFont().deriveFont(Font.ITALIC));
            } else {
              setFont(getFont().deriveFont(Font.PLAIN));
            }
          }

          // For a wrapper, the text is the host's toString.
          setText(value.toString());
        }

        return this;
    }; //getListCellRendererComponent
  };
};
