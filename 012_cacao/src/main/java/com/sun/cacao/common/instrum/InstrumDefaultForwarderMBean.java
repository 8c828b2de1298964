package com.sun.cacao.common.instrum;

import javax.management.remote.MBeanServerForwarder;

/**
 * This MBean allows to access or manage Forwarder specific configuration.
 */
public interface InstrumDefaultForwarderMBean {

    /**
     * Adds the specified MBeanServerForwarder as the last forwarder.
     * 
     * @param mbsf
     *            the ,MBeanServerForwarder to add
     * @return true if the forwarder has been succesfully added or false if the
     *         forwarder could not be added because hooks refused it
     */
    public boolean addMBeanServerForwarder(MBeanServerForwarder mbsf);

    /**
     * Removes the specified MBeanServerForwarder.
     * 
     * @param mbsf
     *            the ,MBeanServerForwarder to remove
     * @return true if the forwarder has been succesfully removed or false if the
     *         forwarder could not be removed because hooks refused it
     */
    public boolean removeMBeanServerForwarder(MBeanServerForwarder mbsf);

}
