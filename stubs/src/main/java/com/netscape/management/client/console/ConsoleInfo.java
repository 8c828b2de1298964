package com.netscape.management.client.console;

import java.util.Hashtable;

import netscape.ldap.LDAPConnection;

/**
 * Stand-in for the management console's ConsoleInfo: what the console hands its plug-ins about
 * the configuration directory it is logged in to (host, port, connection, bind DN and password),
 * the entry being managed and its admin server, plus any named values (a Hashtable).
 */
public class ConsoleInfo extends Hashtable {
    private String host;
    private int port;
    private LDAPConnection ldc;
    private String authenticationDN;
    private String authenticationPassword;
    private String baseDN;
    private String currentDN;
    private String adminURL;
    private String adminOS;

    public ConsoleInfo() {
    }

    public ConsoleInfo(String host, int port, String authenticationDN, String password, String baseDN) {
        this.host = host;
        this.port = port;
        this.authenticationDN = authenticationDN;
        this.authenticationPassword = password;
        this.baseDN = baseDN;
    }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public LDAPConnection getLDAPConnection() { return ldc; }
    public void setLDAPConnection(LDAPConnection ldc) { this.ldc = ldc; }
    public String getAuthenticationDN() { return authenticationDN; }
    public void setAuthenticationDN(String dn) { authenticationDN = dn; }
    public String getAuthenticationPassword() { return authenticationPassword; }
    public void setAuthenticationPassword(String pw) { authenticationPassword = pw; }
    public String getBaseDN() { return baseDN; }
    public void setBaseDN(String dn) { baseDN = dn; }
    public String getCurrentDN() { return currentDN; }
    public void setCurrentDN(String dn) { currentDN = dn; }
    public String getAdminURL() { return adminURL; }
    public void setAdminURL(String url) { adminURL = url; }
    public String getAdminOS() { return adminOS; }
    public void setAdminOS(String os) { adminOS = os; }
}
