package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

import java.util.Vector;

/**
 * This class is used to determine which attributes from a DS should be visible.
 */
public class ViewSrcAttributes implements ConfigChangeListener {

    private boolean viewOtherAttributes = true;
    /**
     * Stays null when the constructor gets no always-visible names, until a config update replaces
     * it. getAttributes can therefore return null.
     */
    private Vector attributes = null;
    private String[] attributesString = null;
    private ConfigEntry configEntry = null;
    private DataView dataView = null;
    private String[] attributes_always_in = null;

    /// object state
    int objectState;

    /**
     * Create a ViewSrcAttribute object based on attributes that are always visible.
     *
     * @param dataView - the data view whose schema is used
     * @param attributes_always_in - attributes that are always visible, or null
     */
    public ViewSrcAttributes(DataView dataView, String[] attributes_always_in) {
        // Constructor names are stored as given, without canonicalization. handleConfigUpdate
        // later replaces the vector with canonical names.
        this.dataView = dataView;
        if (attributes_always_in != null) {
            attributes = new Vector();
            this.attributes_always_in = attributes_always_in;
            if (attributes_always_in != null) {
                for (int i=0; i<attributes_always_in.length; ++i) {
                    // Vector.contains uses equals, so two names differing only in case are both
                    // kept.
                    if (!attributes.contains(attributes_always_in[i]))
                        attributes.addElement(attributes_always_in[i]);
                }
            }
        }
    }

    /**
     * Get the Vector of attributes to view.
     *
     * @return The vector of attributes to view.
     */
    public Vector getAttributes() {
        return attributes;
    }

    /**
     * Find out whether to view attributes outside the specified list.
     *
     * @return <code>true</code> if other attributes should be viewed
     */
    public boolean isViewOtherAttributes() {
        return viewOtherAttributes;
    }

    /**
     * Handle Config Updates
     *
     * @param configEntry - config entry to validate
     * @param checkOnly - flag specifies whether to use this entry
     * @throws ConfigException - if config fails 
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException {

        boolean newViewOtherAttributes = true;

        //state object initialization
        int theState = objectState;

        // Stored before the checkOnly return, so even a check-only call replaces the recorded
        // entry.
        this.configEntry = configEntry;

        ConfigAttribute viewOtherAttr = configEntry.getAttribute("viewOtherAttributes");
        if (viewOtherAttr != null)
            newViewOtherAttributes = viewOtherAttr.getBooleanValue(true);

        ConfigAttribute viewAttr = configEntry.getAttribute("viewAttribute");
        String[] viewAttributeValues;
        // A missing viewAttribute, or one with null values, ends in the ConfigException below, on
        // check-only calls too.
        if (viewAttr != null && (viewAttributeValues = viewAttr.getValues()) != null) {        
            //  Build new vector of view attributes
            Vector newViewAttributeVector = new Vector();
            for (int i = 0; i < viewAttributeValues.length; i++) {
                // Make sure the attribute is canonical
                String canonicalizedAttribute = 
                dataView.internalSchema.getCanonicalAttributeName(viewAttributeValues[i]);
                if (!newViewAttributeVector.contains(canonicalizedAttribute)) {
                    newViewAttributeVector.addElement(canonicalizedAttribute);
                }
            }      

            // Check-only calls stop once the names are canonicalized. No field except configEntry
            // changes.
            if (checkOnly)
                return;

            if (theState == 0) {
                configEntry.registerChangeListener(this);
                theState = 1;
                objectState = theState;
            }

            // Make sure the "always in" attributes are also included in the
            // view attribute vector, in their canonical form.
            if (attributes_always_in != null) {
                // Always-visible names are appended after the configured ones, canonicalized and
                // without duplicates.
                for (int i = 0; i < attributes_always_in.length; i++) {
                    String canonicalizedAttribute = 
                    dataView.internalSchema.getCanonicalAttributeName(attributes_always_in[i]);
                    if (!newViewAttributeVector.contains(canonicalizedAttribute)) {
                        newViewAttributeVector.addElement(canonicalizedAttribute);
                    }
                }    
            }

            // Both fields change only after the new vector is complete, so an exception above
            // leaves the previous view in place.
            viewOtherAttributes = newViewOtherAttributes;
            attributes = newViewAttributeVector;
            return;
        }
        throw new ConfigException("No value provided for required attribute viewAttribute in configuration entry " + configEntry.getDN());
    }
}
