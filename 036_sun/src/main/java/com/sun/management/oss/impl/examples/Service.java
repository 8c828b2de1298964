/*
 * Holds two long counters, current connections and request count, both starting at zero, which are
 * read and replaced whole through the ServiceMBean getter and setter pairs.
 */
package com.sun.management.oss.impl.examples;

public class Service implements ServiceMBean
{
    private long nbCurrentConnections = 0;
    private long nbRequests = 0;

    public long getNbCurrentConnections()
    {
	return nbCurrentConnections;
    }
    public void setNbCurrentConnections(long nbCurrentConnections)
    {
	this.nbCurrentConnections = nbCurrentConnections;
    }
    public long getNbRequests()
    {
	return nbRequests;
    }
    public void setNbRequests(long nbRequests)
    {
	this.nbRequests = nbRequests;
    }
}
