package com.sun.symon.base.utility;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the host and port of an agent URL "snmp://host:port/...". */
public class UcURL {
    private String host;
    private String port;

    public UcURL(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        String hostPort = slash < 0 ? rest : rest.substring(0, slash);
        int colon = hostPort.lastIndexOf(':');
        host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        port = colon < 0 ? "161" : hostPort.substring(colon + 1);
    }

    public String getHost() { return host; }

    public String getPort() { return port; }
}
