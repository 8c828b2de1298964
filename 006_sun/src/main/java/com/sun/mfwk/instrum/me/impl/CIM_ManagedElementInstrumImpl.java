package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.util.log.MfLogService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Base of the instrumentation classes: keeps the values an application sets, by attribute name,
 * for the MBean that exports the element (MfInstrumentationMBean reads them), and tells that
 * MBean's listeners of each change. Once the server that made the element stops, setting a
 * value fails.
 */
public class CIM_ManagedElementInstrumImpl implements CIM_ManagedElementInstrum {

    public static final String CAPTION = "Caption";
    public static final String DESCRIPTION = "Description";
    public static final String ELEMENT_NAME = "ElementName";

    /**
     * Values by attribute name. Every read and write of the map holds this object's lock.
     */
    private final Map attributes = new HashMap();
    private MfManagedElementServer meServer = null;
    private MfMonitoredInstrumentationObject exporter = null;
    /**
     * Starts true until setMonitoringEnabled(false) is called.
     */
    private boolean monitoringEnabled = true;

    protected Logger getLogger() {
        return MfLogService.getLogger("instrum");
    }

    // CMM_Object: what the exporting MBean answers

    public String getInstanceID() {
        // Null until an exporting MBean is set. The next two getters behave the same way.
        return (exporter == null) ? null : exporter.getInstanceID();
    }

    public String getCreationClassName() {
        return (exporter == null) ? null : exporter.getCreationClassName();
    }

    public String getName() {
        return (exporter == null) ? null : exporter.getName();
    }

    /**
     * Does nothing: the values are only those pushed in through the setters.
     */
    public void refresh() throws UnsupportedOperationException {
    }

    // MfManagedElementServerInstrumentation

    public MfManagedElementServer getMEServer() {
        return meServer;
    }

    public void setMEServer(MfManagedElementServer server) {
        this.meServer = server;
    }

    public MfMonitoredInstrumentationObject getExporterMBean() {
        return exporter;
    }

    public void setExporterMBean(MfMonitoredInstrumentationObject exporter) {
        this.exporter = exporter;
    }

    public synchronized boolean isMonitoringEnabled() {
        return monitoringEnabled;
    }

    public synchronized void setMonitoringEnabled(boolean enabled) {
        this.monitoringEnabled = enabled;
    }

    // CIM_ManagedElement

    public String getCaption() {
        return (String) getAttributeValue(CAPTION);
    }

    public void setCaption(String caption) throws MfManagedElementInstrumException {
        setAttributeValue(CAPTION, caption);
    }

    public String getDescription() {
        return (String) getAttributeValue(DESCRIPTION);
    }

    public void setDescription(String description) throws MfManagedElementInstrumException {
        setAttributeValue(DESCRIPTION, description);
    }

    public String getElementName() {
        return (String) getAttributeValue(ELEMENT_NAME);
    }

    public void setElementName(String elementName) throws MfManagedElementInstrumException {
        setAttributeValue(ELEMENT_NAME, elementName);
    }

    // attribute storage

    /** The values set so far, by attribute name. */
    public synchronized Map getAttributeValues() {
        // The map is a copy, so callers cannot add or remove stored values through it, but the
        // value objects themselves are shared.
        return new HashMap(attributes);
    }

    protected synchronized Object getAttributeValue(String name) {
        return attributes.get(name);
    }

    /** Sets an attribute's value (not null), as the setters of the subclasses do. */
    protected synchronized void setAttributeValue(String name, Object value)
        throws MfManagedElementInstrumException {
        // The check runs before the old value is read, so a failed check leaves the map and the
        // listeners untouched.
        enteringSetChecking(value);
        updateAttribute(name, attributes.get(name), value);
    }

    /**
     * Common check at the start of each setter: the element's server must not be stopped.
     **/
    protected void enteringSetChecking() throws MfManagedElementInstrumException {
        // With no exporter yet, this check always passes, so values can be set before the element
        // is exported.
        if ((exporter != null) && !exporter.isValid()) {
            throw new MfManagedElementInstrumException("Managed element " + exporter.getInstanceID()
                + " is no longer valid: its server is stopped.");
        }
    }

    /** The same check, for a value that must not be null. */
    protected void enteringSetChecking(Object toBeSet) throws MfManagedElementInstrumException {
        enteringSetChecking();
        if (toBeSet == null) {
            throw new MfManagedElementInstrumException("Null value.");
        }
    }

    /**
     * Stores the attribute's new value, tells the exporting MBean's listeners when it changed,
     * and returns it.
     **/
    protected synchronized Object updateAttribute(String name, Object oldValue, Object newValue) {
        // The value is stored even when unchanged, so an equal but distinct object replaces the
        // old one.
        attributes.put(name, newValue);
        // Uses equals. For arrays that means identity, so a new array with the same contents
        // counts as a change.
        boolean changed = (oldValue == null) ? (newValue != null) : !oldValue.equals(newValue);
        if (changed && (exporter != null)) {
            // Called while this object's lock is held.
            exporter.sendAttributeChangeNotification(name, oldValue, newValue);
        }
        return newValue;
    }

    protected long updateAttribute(String name, long oldValue, long newValue) {
        // The primitive forms box both values and skip the server and null checks that
        // setAttributeValue makes.
        updateAttribute(name, new Long(oldValue), new Long(newValue));
        return newValue;
    }

    protected int updateAttribute(String name, int oldValue, int newValue) {
        updateAttribute(name, new Integer(oldValue), new Integer(newValue));
        return newValue;
    }

    protected float updateAttribute(String name, float oldValue, float newValue) {
        // Float.equals compares bits, so 0.0f to -0.0f notifies and NaN to NaN does not.
        updateAttribute(name, new Float(oldValue), new Float(newValue));
        return newValue;
    }

    protected boolean updateAttribute(String name, boolean oldValue, boolean newValue) {
        updateAttribute(name, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
        return newValue;
    }

    /** Puts a counter in a map of statistics. */
    protected void addCounterInMap(Map map, String name, long value) {
        map.put(name, new Long(value));
    }

    /** Puts a value in a map of statistics. */
    protected void addObjectInMap(Map map, String name, Object value) {
        map.put(name, value);
    }

    public String toString() {
        String id = getInstanceID();
        // Before export there is no id, so this falls back to Object's form.
        return (id == null) ? super.toString() : id;
    }
}
