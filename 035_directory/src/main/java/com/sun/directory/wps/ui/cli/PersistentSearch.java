package com.sun.directory.wps.ui.cli;

import com.netscape.management.client.util.UtilConsoleGlobals;

import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPMessage;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchListener;
import netscape.ldap.controls.LDAPPersistSearchControl;

/**
 * A Wrapper class for the LDAPPersistSearch Control.
 */
public class PersistentSearch implements Enumeration {

    private String m_hostname = null;
    private int m_port = -1;
    private boolean m_useSsl = false;
    private String m_binddn = null;
    private String m_password = null;
    private int m_type = -1;

    private LDAPConnection m_conn = null;
    private LDAPPersistSearchControl m_control = null;
    private LDAPSearchListener m_listener = null;
    private Vector m_results = null;

    /**
     * Constructor, without SSL.
     * @param hostname host name of the Directory Server
     * @param port port of the Directory Server
     * @param who the DN to bind as
     * @param password the password used in bind
     * @param type what type of change
     */
    protected PersistentSearch(String hostname, int port, String who,
            String password, int type) {
        this(hostname, port, false, who, password, type);
    }

    /**
     * Constructor.
     * @param hostname host name of the Directory Server
     * @param port port of the Directory Server
     * @param useSsl use SSL
     * @param who the DN to bind as
     * @param password the password used in bind
     * @param type what type of change
     */
    protected PersistentSearch(String hostname, int port, boolean useSsl,
            String who, String password, int type) {
        if (null == hostname) {
            // A null host falls back to localhost.
            this.m_hostname = "localhost";
        } else {
            this.m_hostname = hostname;
        }
        this.m_port = port;
        this.m_useSsl = useSsl;
        this.m_binddn = who;
        this.m_password = password;
        this.m_type = type;
    }

    /**
     * Initialize the connection used.
     * @throws LDAPException if connection could not be initialized
     */
    private void initialize() throws LDAPException {
        if (this.m_useSsl) {
            this.m_conn = new LDAPConnection(UtilConsoleGlobals.getLDAPSSLSocketFactory());
        } else {
            this.m_conn = new LDAPConnection();
        }

        // Connection options are set before connecting so they apply to the bind as well.
        this.m_conn.setOption(17, new Integer(3));
        this.m_conn.setOption(8, new Boolean(false));

        // Connect and bind
        this.m_conn.connect(3, m_hostname, m_port, this.m_binddn, this.m_password);
        // Change notifications only; existing entries are not returned first, and entry-change
        // details come back with each change.
        this.m_control = new LDAPPersistSearchControl(this.m_type, true, false, true);

        LDAPSearchConstraints psearchConstraints = this.m_conn.getSearchConstraints();
        psearchConstraints.setServerControls(this.m_control);
        // A batch size of 1 hands each change notification over as soon as it arrives.
        psearchConstraints.setBatchSize(1);
        psearchConstraints.setReferrals(false);
        this.m_conn.setSearchConstraints(psearchConstraints);
    }

    /**
     * Starts an asynchronous persistent search, connecting first if needed.
     * @param basedn - The base Distinguished Name for the search 
     * @param scope - The scope for the search.
     * @param filter - A search filter.
     * @param attributes - An array of attributes names to be returned
     * @throws LDAPException - if the connection or the search fails
     */
    protected void register(String basedn, int scope, String filter,
            String[] attributes) throws LDAPException {
        // The connection is made lazily and made again after a disconnect.
        if (null == this.m_conn || !this.m_conn.isConnected()) {
            this.initialize();
        }
        // asynchronous searches
        this.m_listener = this.m_conn.search(basedn, scope, filter, attributes,
                false, (LDAPSearchListener) null);
    }

    /**
     * Waiting for the Server's notification of managed object's change.
     * @param timeout - waiting for timeout in seconds.
     * @throws LDAPException - if reading a response fails
     * @throws InterruptedException - if the wait is interrupted
     */
    protected void waitForResponse(int timeout) throws LDAPException,
            InterruptedException {
        // Before register there is no listener, so the call does nothing and earlier results are
        // kept.
        if (null != this.m_listener) {
            LDAPMessage msg = null;
            int counter = 0;
            this.m_results = new Vector();
            // Polls once a second, so the timeout is in whole seconds; a timeout of 0 or less
            // skips the wait.
            while (!this.m_listener.isResponseReceived() && counter < timeout) {
                Thread.sleep(1000);
                counter++;
            }
            // Drains every response already queued, after at least one has arrived.
            while (this.m_listener.isResponseReceived()) {
                msg = this.m_listener.getResponse();
                if (null != msg) {
                    this.m_results.add(msg);
                }
            }
        }
    }

    /**
     * disconnect from the Server.
     * @throws LDAPException - if abandoning or disconnecting fails
     */
    protected void disconnect() throws LDAPException {
        if (null != this.m_conn && this.m_conn.isConnected()) {
            // The outstanding search is abandoned before disconnecting so the server stops sending
            // changes.
            this.m_conn.abandon(this.m_listener);
            this.m_conn.disconnect();
        }
        // The connection is cleared even when it was not connected, so the next register connects
        // again.
        this.m_conn = null;
    }

    /**
     * Determine if there are more elements, implement Enumeration interface
     * of LDAPPersistSearch objects.
     */
    public boolean hasMoreElements() {
        return ((null != this.m_results && this.m_results.size() != 0));
    }

    /**
     * Return the next available element, implement Enumeration interface
     * of LDAPPersistSearch objects.
     */
    public Object nextElement() {
        Object o = null;
        if (null != this.m_results && this.m_results.size() > 0) {
            // Results are handed out oldest first and removed as they are read; with none left it
            // returns null instead of throwing NoSuchElementException.
            o = this.m_results.remove(0);
        }
        return o;
    }

    /**
     * @return the name of the Directory Server this connection connected to.
     */
    public String getHostName() {return this.m_hostname;}
    /**
     * @return the port of the Directory Server this connection connected to.
     */
    public int getPort() {return this.m_port;}
    /**
     * @return if SSL is being used for the connection.
     */
    public boolean useSSL() {return this.m_useSsl;}
}
