package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.components.IPAddressField;
import com.netscape.management.client.util.Debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <p>
 * Any gui element that is inheriting from this will basically have a 
 * change listener on every component that is added to it. The idarEventListeners vector also allows for event firing much in the same manner as java.beans does.
 * 
 * </p>
 */
public class BlankPanel extends JPanel implements IBlankPanelListener, ActionListener , ChangeListener , DocumentListener , ListDataListener {


    /**
     * A vector of listeners. (A listener should be of type IBlankPanelListener)
     */
    private Vector idarEventListeners = new Vector();

    /** 
     * Determines if events are fired or not. This can come in handy for mass updates.
     */
    private boolean eventFiringEnabled = true;

    private Vector childrenBlankPanels;

    private String name;

    /**
     * <p>
     * This is for debug purposed so that we know what BlankPanel this object encapsulates.
     * </p>
     */
    public BlankPanel() {
        // The name only appears in toString and debug output.
        this("<no name>");
    }

    /**
     * <p>
     * This is for debug purposed so that we know what BlankPanel this object encapsulates.
     * </p>
     */
    public BlankPanel(String name) {
        this.name = name;
    }

    /**
     * Override the add methods so that we can register listeners for the children components.
     */
    public void add(Component comp, Object constraints) {
        // Listeners are attached before the component is added, so changes during super.add are
        // already reported.
        register(comp);
        super.add(comp, constraints);
    }

    /**
     * Override the add methods so that we can register listeners for the children components.
     */
    public Component add(String constraints, Component comp) {
        register(comp);
        return super.add(constraints, comp);
    }

    /**
     * Override the add methods so that we can register listeners for the children components.
     */
    public Component add(Component comp) {
        register(comp);
        return super.add(comp);
    }

    /**
     * Add the appropriate event listener for the incoming component.
     */  
    private void register(Component comp) {
        // Only the component itself is inspected; children of a plain container added here get no
        // listener.
        Debug.println(9, "BlankPanel.register: this=" + this + " comp=" + comp);
        if (comp != null) {       
            // Text fields are watched via their document, so a document replaced later is not
            // observed.
            if (comp instanceof JTextField) {
                ((JTextField)comp).getDocument().addDocumentListener(this);
            } else if (comp instanceof JList) {
                ListModel model = ((JList)comp).getModel();
                // Only the model present now is watched; setting a new model on the list is not
                // tracked.
                if(model != null){
                    model.addListDataListener(this);
                }
            } else if (comp instanceof JCheckBox) {
                ((JCheckBox)comp).addActionListener(this);
            } else if (comp instanceof JRadioButton) {
                ((JRadioButton)comp).addActionListener(this);
            } else if (comp instanceof IPAddressField) {
                ((IPAddressField)comp).addChangeListener(this);
            } else if (comp instanceof JComboBox) {
                ((JComboBox)comp).addActionListener(this);
            } else if (comp instanceof JSlider) {
                ((JSlider)comp).addChangeListener(this);
            } else if (comp instanceof JScrollPane) {
                // Recurses on the viewport view, which must be set before the scroll pane is
                // added.
                register( ( (JScrollPane)comp).getViewport().getView() );
            } else if (comp instanceof BlankPanel) {
                ((BlankPanel)comp).addBlankPanelListener(this);
                if (childrenBlankPanels == null) {
                    childrenBlankPanels = new Vector();
                }
                // Kept free of duplicates so setEventFiringEnabled reaches each child once.
                if (!childrenBlankPanels.contains(comp)) {
                    childrenBlankPanels.add(comp);
                }
            }
        }  
    }



    /**
     * Remove the appropriate event listener for the incoming component.
     */
    public void unregister(Component comp) {

        Debug.println(9, "BlankPanel.unregister: this=" + this + " comp=" + comp);

        if (comp != null) {       
            if (comp instanceof JTextField) {
                ((JTextField)comp).getDocument().removeDocumentListener(this);
            } else if (comp instanceof JList) {
                ListModel model = ((JList)comp).getModel();
                if(model != null){
                    model.removeListDataListener(this);
                }
            } else if (comp instanceof JCheckBox) {
                ((JCheckBox)comp).removeActionListener(this);
            } else if (comp instanceof JRadioButton) {
                ((JRadioButton)comp).removeActionListener(this);
            } else if (comp instanceof IPAddressField) {
                ((IPAddressField)comp).removeChangeListener(this);
            } else if (comp instanceof JComboBox) {
                ((JComboBox)comp).removeActionListener(this);
            } else if (comp instanceof JSlider) {
                ((JSlider)comp).removeChangeListener(this);
            } else if (comp instanceof JScrollPane) {
                unregister( ( (JScrollPane)comp).getViewport().getView() );
            } else if (comp instanceof BlankPanel) {
                ((BlankPanel)comp).removeBlankPanelListener(this);
                // Creating an empty vector here only avoids a null check; there is nothing to
                // remove.
                if (childrenBlankPanels == null) {
                    childrenBlankPanels = new Vector();
                }
                if (childrenBlankPanels.contains(comp)) {
                    childrenBlankPanels.remove(comp);
                }
            }
        }  
    }


    /**
     * Add the incoming IBlankPanelListener to this object.
     */
    public void addBlankPanelListener(IBlankPanelListener l) {
        Debug.println(9, "BlankPanel.addBlankPanelListener: this=" + this + " listener=" + l);
        // Duplicates are ignored so a listener added twice is notified once per event.
        if (!idarEventListeners.contains(l)) {
            idarEventListeners.add(l);
        }
    }


    /**
     * Remove the incoming IBlankPanelListener from this object.
     */
    public void removeBlankPanelListener(IBlankPanelListener l) {
        Debug.println(9, "BlankPanel.removeBlankPanelListener: this=" + this + " listener=" + l);
        if (idarEventListeners.contains(l)) {
            idarEventListeners.remove(l);
        }
    }


    /**
     * Fire the event to every listener obeying the IBlankPanelListener interface
     */
    public void fireBlankPanelEvent(BlankPanelEvent event) {
        Debug.println(9, "BlankPanel.fireBlankPanelEvent: e=" + event);

        // When disabled, events are dropped, not queued; after re-enabling, nothing is replayed.
        if (eventFiringEnabled) {
            Enumeration e = idarEventListeners.elements();
            IBlankPanelListener l;
            while (e.hasMoreElements()) {
                l = (IBlankPanelListener)e.nextElement();
                Debug.println(9, this +  " notifies " + l + " of " + event);
                // Listeners run synchronously in add order; a listener that throws stops delivery
                // to the rest.
                l.panelChanged(event);
            }
        }
    }

    /**
     * <p>
     * By default this is on, but if there are consecutive data changes 
     * when adding something to this panel, then this can be called so that isntead 
     * of 3 events being fired, only one is. After the last modification turn this flag back on.
     * The setting is passed on to the child panels.
     * </p>
     */
    public void setEventFiringEnabled(boolean enabled) {
        Debug.println(9, "BlankPanel.setEventFiringEnabled: enabled=" + enabled + " pnl=" + this);
        this.eventFiringEnabled = enabled;
        // Only panels added through register are reached; nested panels added otherwise keep their
        // own flag.
        if (childrenBlankPanels != null) {
            BlankPanel bp = null;
            for (Enumeration enumeration = childrenBlankPanels.elements(); enumeration.hasMoreElements(); ) {
                bp = (BlankPanel)enumeration.nextElement(); 
                bp.setEventFiringEnabled(enabled);
            }
        }
    }

    public boolean isEventFiringEnabled() {
        return this.eventFiringEnabled;
    }

    /**
     * <p>
     * The action performed method for buttons, checkboxes and combo boxes.
     * </p>
     */
    public void actionPerformed(ActionEvent e) {
        Debug.println(9, "BlankPanel.actionPerformed: e=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            // Redundant with the check in fireBlankPanelEvent, which tests the same flag again.
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * <p>
     * The way we register document listeners, implement the following method for handling updates to jtextfields.
     * </p>
     */
    public void insertUpdate(DocumentEvent e) {
        Debug.println(9, "BlankPanel.insertUpdate: e=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * <p>
     * The way we register document listeners, implement the following method for handling updates to jtextfields.
     * </p>
     */
    public void removeUpdate(DocumentEvent e) {
        Debug.println(9, "BlankPanel.removeUpdate: e=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * <p>
     * The way we register document listeners, implement the following method for handling updates to jtextfields.
     * </p>
     */
    public void changedUpdate(DocumentEvent e) {
        Debug.println(9, "BlankPanel.changedUpdate: e=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * Pass the event reported by a child panel on to all IBlankPanelListeners
     */
    public void panelChanged(BlankPanelEvent e) {
        // The child's event is forwarded unchanged, so its panel field still names the originating
        // child.
        Debug.println(9, "BlankPanel.panelChanged: e=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(e);
        }
    }



    /**
     * <p>
     * Take the reported change event and fire a panel event to all IBlankPanelListeners
     * </p>
     */
    public void stateChanged(ChangeEvent e) {
        Debug.println(9, "BlankPanel.stateChanged: e=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * <p>
     * Name of this panel, for debug output.
     * </p>
     */
    public String toString() {
        return "BlankPanel[" + name + "]";
    }


    /**
     * <p>
     * The way we register ListModel listeners, implement the following methods for notification changes to JLists
     * </p>
     */
    public void intervalAdded(ListDataEvent e) {
        Debug.println(9, "BlankPanel.intervalAdded: evt=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * <p>
     * The way we register ListModel listeners, implement the following methods for notification changes to JLists
     * </p>
     */
    public void intervalRemoved(ListDataEvent e) {
        Debug.println(9, "BlankPanel.intervalRemoved: evt=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }


    /**
     * <p>
     * The way we register ListModel listeners, implement the following methods for notification changes to JLists
     * </p>
     */
    public void contentsChanged(ListDataEvent e) {
        Debug.println(9, "BlankPanel.contentsChanged: evt=" + e + " pnl=" + this + " efe=" + eventFiringEnabled);
        if (eventFiringEnabled) {
            fireBlankPanelEvent(new BlankPanelEvent(this, e));
        }
    }

}
