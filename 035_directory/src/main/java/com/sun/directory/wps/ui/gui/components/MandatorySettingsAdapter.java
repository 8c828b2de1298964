package com.sun.directory.wps.ui.gui.components;

/**
 * MandatorySettingsAdapter is the interface implemented by classes which are able to tell if an attribute is required or not
 */
public interface MandatorySettingsAdapter {

    /**
     * Each method reports, for its own naming scheme, whether the attribute is required.
     */
    boolean isAdAttributeMandatory(String attribute);
    
    boolean isSunAttributeMandatory(String attribute);
    
    boolean isNtAttributeMandatory(String attribute);
    
}
