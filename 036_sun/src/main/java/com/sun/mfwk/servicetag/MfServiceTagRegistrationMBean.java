package com.sun.mfwk.servicetag;

import java.util.Map;

/**
 * Interface for the MfServiceTagRegistration. 
 */
public interface MfServiceTagRegistrationMBean {

    /**
     * Returns true if the user enabled ServiceTag.
     */
    public boolean isUserEnabled();

    /**
     * Returns true if service tag is enabled.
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
     *  Obtains the list of service tags registered.
     */
    public Map getRegisteredInstalledProduct();
}
