package com.sun.directory.wps.ui.gui.components;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shows a warning dialog the first time any button in a given set fires an action that the
 * condition accepts, then detaches itself from every button in the set so the dialog is not shown
 * again. Until the condition holds, it stays attached and checks each click.
 */
public class OneTimeWarning implements ActionListener {

  Component parent = null;
  String title = null;
  String message = null;
  Set components = null;
  BooleanCondition condition = null;

  public OneTimeWarning(Component parent, String title, String message, Set actionPerformingComponents, BooleanCondition condition) {

    this.parent = parent;
    this.title = title;
    this.message = message;
    this.condition = condition;
    this.components = actionPerformingComponents;

    // Registration happens in the constructor, so the warning is live as soon as it is built; only
    // AbstractButton members of the set get the listener, and other objects are skipped.
    registerWithComponents();

  }

  private void registerWithComponents(){
    if( components != null ){
        Iterator iter = components.iterator();
        while( iter.hasNext() ){
            Object o = iter.next();
            if( o instanceof AbstractButton ){
                ((AbstractButton)o).addActionListener(this);
            }
        }
    }
  }

  private void unregisterWithComponents(){
    if( components != null ){
        Iterator iter = components.iterator();
        while( iter.hasNext() ){
            Object o = iter.next();
            if( o instanceof AbstractButton ){
                ((AbstractButton)o).removeActionListener(this);
            }
        }
    }
  }

  public void actionPerformed(ActionEvent e) {
    // A null condition means the dialog never appears. When no parent was given, the framework
    // frame is looked up here and then kept for later calls.
    if( condition != null && condition.evaluate(e.getSource()) ){
        if( parent == null ){
            parent = (JFrame)PSWUtilities.getFramework();
        }
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
        // Runs only after the modal dialog closes; removing the listener from every button, not
        // just the source, limits the warning to a single showing.
        unregisterWithComponents();
    }
  }

}
