/*
 * Adds to the operation counters of InstrumStats a list of open connection ids and two failure
 * counters; every method is synchronized on the instance, like those of the base class.
 */
package com.sun.cacao.common.instrum.impl;

import com.sun.cacao.common.instrum.InstrumForwarderStatsMBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation statistics of a connector, with its open connections and its
 * failed connections and authentications.
 */
public class InstrumForwarderStats extends InstrumStats
    implements InstrumForwarderStatsMBean {

    /**
     * A list, so an id added twice is kept twice and each remove drops only one occurrence.
     */
    private final List connections = new ArrayList();

    private int failedConnections;

    private int authenticationFailures;

    public synchronized void connectionAdd(String connectionId) {
	connections.add(connectionId);
    }

    public synchronized void connectionRemove(String connectionId) {
	connections.remove(connectionId);
    }

    public synchronized void incrFailedConnections(int n) {
	failedConnections += n;
    }

    public synchronized void incrAuthenticationFailure(int n) {
	authenticationFailures += n;
    }

    public synchronized Object[] getConnections() {
	return connections.toArray();
    }

    public synchronized int getConnectionsCount() {
	return connections.size();
    }

    public synchronized int getFailedConnectionsCount() {
	return failedConnections;
    }

    public synchronized int getAuthenticationFailureCount() {
	return authenticationFailures;
    }

    /**
     * Open connections stay listed; only the counters, including those of the base class, go back
     * to zero.
     */
    public synchronized void resetStats() {
	super.resetStats();
	failedConnections = 0;
	authenticationFailures = 0;
    }
}
