package com.sun.mfwk.servicetag;

import java.util.Map;

/**
 * Interface for MfServiceTag. 
 */
public interface MfServiceTagMBean {

    //
    // Methods related to ServiceTag.
    //

    /**
     * Returns true if the user enabled ServiceTag.
     */
    public boolean isUserEnabled();

    /**
     * Returns true if the ServiceTag is enabled 
     * (platform supported, mfwk enabled, ServiceTag loaded).
     */
    public boolean isEnabled();

    /**
     *  Returns the service tag registry URI.
     */
    public String getRegistry();

    /**
     *  Returns the service tag environment.
     */
    public String getStEnv();

    /**
     *  Returns the list of registered instances.
     */
    public Map getRegisteredInstalledProduct();

    /**
     *  Deletes all the ServiceTag instances stored in its service tag 
     *  environment.
     */
    public void reset();
}
