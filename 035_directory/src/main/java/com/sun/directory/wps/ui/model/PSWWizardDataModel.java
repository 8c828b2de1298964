package com.sun.directory.wps.ui.model;

/**
 * Interface for storing data for a PSW Wizard.   Implementations
 * can chose the mechanism for storing properties.
 *
 */
public interface PSWWizardDataModel {
  /**
   * Called by wizard step using the data.  Then, if the step
   * validates OK, UI will call resetChanged() and then fire
   * that the model changed, allowing the containing dialog
   * and other places to commit the change up to the Registry.
   * @param key key for property to be stored.
   * @param value Object to be stored.
   */
  public void setProperty(String key, Object value);

  /**
   * Called by wizard step that is collecting a specific value.
   * @param key key for property to be retrieved.
   * @return Object The value with that key
   * or null, if value has not been set.
   */
  public Object getProperty(String key);

  /**
   * Allows steps to know if a value has changed.
   * @return boolean True if some registry data has been changed.
   */
  public boolean hasChanged();

  /**
   * Set the value of hasChanged to false.
   * Called by UI when it wants to turn off setting
   * Registry ConfigurationBeans to avoid unnecessary
   * notification and updates.
   */
  public void resetChanged();
}
