package com.sun.symon.base.client;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the URLs of a host's agent. */
public class SMManagedEntityRequest {
    public SMManagedEntityRequest(SMRawDataRequest request) {
    }

    public String getAgentRootUrl(String host, int port) throws SMAPIException {
        return "snmp://" + host + ":" + port + "/";
    }
}
