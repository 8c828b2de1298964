/*
 * Declares the two read-write long attributes, NbCurrentConnections and NbRequests, that Service
 * implements.
 */
package com.sun.management.oss.impl.examples;

public interface ServiceMBean
{
    public long getNbCurrentConnections();
    public void setNbCurrentConnections(long nbCurrentConnections);
    public long getNbRequests();
    public void setNbRequests(long nbRequests);
}
