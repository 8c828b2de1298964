package com.sun.directory.wps.ui.model;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Property map that records whether anything changed since the last resetChanged and notifies
 * listeners on every write.
 */
public class DefaultPSWWizardDataModel implements PSWWizardDataModel, UIModel {
    
    protected HashMap properties = null;
    protected boolean hasChanged = false;
    
    public DefaultPSWWizardDataModel() {
        properties = new HashMap();
    }
    
    public void setProperty(String key, Object value) {
        // A missing key and a key stored with null both give a null old value.
        Object oldValue = properties.get(key);
        properties.put(key,value);
        ModelEvent me = new ModelEvent(this, key, 
                oldValue, value);
        // Fired and flagged on every call, even when the new value equals the old one.
        fireModelChanged(me);
        hasChanged = true;
    }
    
    public Object getProperty(String key) {
        return properties.get(key);
    }
    
    public boolean hasChanged() {
        return hasChanged;
    }
    
    public void resetChanged() {
        hasChanged = false;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("---- Wizard Data Model Started dump----");
        buf.append("\n");
        int x = 0;
        // Keys are cast to String and will throw on any other key type; null values are skipped,
        // and HashMap gives no ordering.
        for(Iterator iter = properties.keySet().iterator(); iter.hasNext(); ) {
            String key = (String)iter.next();
            Object prop = properties.get(key);
            if(prop != null) {
                buf.append("Property [ " + key + " ] values [ " + prop.toString() + " ]");
                buf.append("\n");
            }
        }
        buf.append("----- Wizard Data Model Completed Dump ----");
        buf.append("\n");
        return buf.toString();
    }
    
    /**
     * Copy-on-write list: writers replace the reference, and each fire loop keeps the snapshot it
     * started with.
     */
    private Vector /* IModelListener */ m_listeners = new Vector();

    /**
     * Two adds that run at the same moment can lose one listener, since the clone and the swap are
     * not locked together.
     */
    public void addModelListener(IModelListener listener) {
        //make a shallow copy of the Vector array
        Vector /* IModelListener */ newListeners = (Vector)m_listeners.clone();
        newListeners.add(listener);
        // switch lists; the reference assignment is atomic, so readers
        // always see a complete list.
        m_listeners = newListeners;
    }

    public void removeModelListener(IModelListener listener) {
        //make a shallow copy of the Vector array
        Vector /* IModelListener */ newListeners = (Vector)m_listeners.clone();
        // Removes only the first matching entry, so a listener added twice stays registered once.
        newListeners.remove(listener);
        // switch lists; the reference assignment is atomic, so readers
        // always see a complete list.
        m_listeners = newListeners;
    }

    protected void fireModelChanged(ModelEvent event) {
        // get a reference to the list for final processing. this will ensure we see an unchanged version.
        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelChanged(event);
        }
    }


    protected void fireModelRenamed(ModelEvent event) {
        // get a reference to the list for final processing. this will ensure we see an unchanged version.
        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelRenamed(event);
        }
    }


    protected void fireModelDeleted(ModelEvent event) {
        // get a reference to the list for final processing. this will ensure we see an unchanged version.
        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelDeleted(event);
        }
    }


    protected void fireModelAdded(ModelEvent event) {
        // get a reference to the list for final processing. this will ensure we see an unchanged version.
        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelAdded(event);
        }
    }
}
