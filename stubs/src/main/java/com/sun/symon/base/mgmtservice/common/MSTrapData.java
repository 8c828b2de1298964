package com.sun.symon.base.mgmtservice.common;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a trap an agent sent: its type, the variable's value (the OID of what changed) and its source. */
public class MSTrapData {
    public static final String REFRESH_TRAP = "refresh";
    private String type;
    private String varValue;
    private String sourceIp;
    private int port;

    public MSTrapData(String type, String varValue, String sourceIp, int port) {
        this.type = type;
        this.varValue = varValue;
        this.sourceIp = sourceIp;
        this.port = port;
    }

    public String getType() { return type; }
    public String getVarValue() { return varValue; }
    public String getSourceIp() { return sourceIp; }
    public int getPort() { return port; }
    public boolean isRefreshTrap() { return REFRESH_TRAP.equals(type); }
}
