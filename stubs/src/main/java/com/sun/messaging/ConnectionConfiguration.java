/*
 * Stand-in for Message Queue's ConnectionConfiguration: the names of the connection factory's
 * properties that the identity-sync console sets (the broker's host and port).
 */
package com.sun.messaging;

public class ConnectionConfiguration {
    public static final String imqBrokerHostName = "imqBrokerHostName";
    public static final String imqBrokerHostPort = "imqBrokerHostPort";
}
