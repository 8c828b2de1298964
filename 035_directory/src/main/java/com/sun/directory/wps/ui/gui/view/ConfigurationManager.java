package com.sun.directory.wps.ui.gui.view;

/**
 * This interface provides the means for {@code ConfigurationView}s 
 * to interact with the {@code ConfigurationManagerView} (which 
 * implements {@code ConfigurationManager} without being tied to an 
 * explicit class type.  That is, the {@code ConfigurationView} can 
 * get a reference to the {@code ConfigurationManagerView} without
 * being explicitly aware of the {@code ConfigurationManagerView}).
 */
public interface ConfigurationManager
{

    /**
     * Enables/disables the reset button on the panel.
     *
     * @param  enabled  {@code true} if the reset button should be enabled
     *
     * @see    #setSaveButtonEnabled
     */
    public void setResetButtonEnabled(boolean enabled);

    /**
     * Enables/disables the save button on the panel.
     *
     * @param  enabled  {@code true} if the save button should be enabled
     *
     * @see    #setResetButtonEnabled
     */
    public void setSaveButtonEnabled(boolean enabled);
}
