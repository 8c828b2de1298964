package com.sun.mfwk.snmp.mibregistration;

/**
 * The <CODE>MibRegistrationSoftwareComponentMBean</CODE> (Mib Registration Software Component Mbean).
 * This class only contains really basic APIs which are necessary for the management facilities.
 * It manages the lifecycle (life, death) of this bundle.
 */
public interface MibRegistrationSoftwareComponentMBean {
    /**
     * Start MibRegistrationSoftwareComponent.
     */
    void start();

    /**
     * Return the list of the registered mibs.
     * 
     * @return String of registered mibs.
     */
    String getListOfRegisteredMibs();

    /**
    * Stop MibRegistrationSoftwareComponent.
    */
    void stop();
}
