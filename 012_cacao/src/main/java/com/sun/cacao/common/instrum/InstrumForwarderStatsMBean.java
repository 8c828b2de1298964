package com.sun.cacao.common.instrum;

/**
 * This interface is the one for the Forwarder specific statistics and monitoring MBean.
 */
public interface InstrumForwarderStatsMBean extends InstrumStatsMBean {

    // Connection specific methods

    /**
     * Returns array containing JMXConnectors active for this forwarder.
     * 
     * @return an array of JMXConnector
     */
     Object[] getConnections();

     // Counters methods

    /**
     * Returns the number of connections
     * 
     * @return number of JMXConnector connected
     */
    public int getConnectionsCount();

    /**
     * Returns the number of failed connections
     * 
     * @return number of JMXConnector failures for this forwarder
     */
    public int getFailedConnectionsCount();

    /**
     * Returns the number of authentication failures
     * 
     * @return number of authentication failures for this forwarder
     */
    public int getAuthenticationFailureCount();

}
