/*
 * Probes an LDAP backend server to see if it is available. It connects, binds with the configured
 * credentials when there are any, and runs a base-scope search for one configured entry that asks
 * for no attributes. isAvailable runs a full probe on a fresh socket and ends it with an unbind.
 * isAvailableFast keeps its socket in pollingSocket and reuses it across calls until a step fails.
 * Both paths use the settings handleConfigUpdate loads from the configuration entry, and both call
 * bindToBackend while holding this object's lock, the same lock handleConfigUpdate holds while it
 * rewrites the bind credentials.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Reader;
import com.sun.directory.proxy.asn1.ASN1Writer;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.UnbindRequest;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.AvailabilityMonitor;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.LDAPDataView;
import com.sun.directory.proxy.server.LDAPServer;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

/**
 * The instance holds state: each probe reads the fields below, and each configuration update
 * rewrites them, so one instance serves one backend server for its whole life.
 */
public class GetEntryAvailabilityMonitor implements AvailabilityMonitor, ConfigChangeListener 
{
    /**
     * Configuration attribute giving the milliseconds handed to openSocket when a probe connects.
     */
    public static final String ATTR_CONNECT_TIMEOUT
                                 = "availabilityConnectTimeoutInMilliSec";
    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    public static final String ATTR_ENTRY_DN = "availabilityEntryDN";
    public static final String DEFAULT_ENTRY_DN = "";

    /**
     * Milliseconds handed to ASN1Reader as a read limit. Divided by 1000 it also becomes the
     * search time limit in whole seconds, so 5000 gives 5 and any value under 1000 gives 0.
     */
    public static final String ATTR_ENTRY_TIMEOUT 
                                   = "availabilityEntryTimeoutInMilliSec"; 
    public static final int DEFAULT_ENTRY_TIMEOUT = 5000;

    public static final String ATTR_ENTRY_FILTER = "availabilitySearchFilter";
    /**
     * The default filter ORs two objectClass tests. When the configured filter equals this text,
     * ignoring case, checkUpOnly becomes true.
     */
    public static final String DEFAULT_ENTRY_FILTER = 
                                  "(|(objectClass=*)(objectClass=ldapSubEntry))";

    LDAPServer ldapServer;  
    int connectTimeout;
    int entryTimeout;
    /**
     * Socket read timeout copied from the distribution server during initialization; configuration
     * updates leave it unchanged.
     */
    int readSocketTimeout;
    String entryDN;
    SearchFilter filter;
    /**
     * Connection kept open between isAvailableFast calls, or null when there is none; its failure
     * paths set it back to null after closing it.
     */
    Socket pollingSocket;
    /**
     * True while the search filter is the default one; checkUpOnly() reports it.
     */
    boolean checkUpOnly;
    /**
     * An empty bind DN means no bind is sent. handleConfigUpdate writes the DN, and the probes
     * read it only inside synchronized(this).
     */
    String availabilityBindDN;
    String availabilityBindPW;
    /**
     * Rebuilt on each configuration update, so bindToBackend sends the credentials that were
     * current when the probe took the lock.
     */
    BindRequest availabilityBindRequest;
    DistributionServer distributionServer;

    /**
     * Must run before any probe, since it supplies the server, the read timeout and the settings.
     * With checkOnly true, no listener is registered and handleConfigUpdate returns at once, so
     * timeouts, DN, filter and credentials are not loaded.
     */
    public void initializeAvailability(DistributionServer distributionServer, 
                              LDAPServer ldapServer,
                              ConfigEntry configEntry,
                              boolean checkOnly) throws ConfigException {
        this.ldapServer = ldapServer;
        this.distributionServer = distributionServer;
        this.readSocketTimeout = distributionServer.getSocketTimeout();

        // Registering here lets later configuration changes reach handleConfigUpdate on this same
        // instance.
        if (! checkOnly) {
            configEntry.registerChangeListener(this);
        }

        handleConfigUpdate(configEntry, checkOnly);
        // Starts with no kept connection, so the first isAvailableFast call opens a new one.
        pollingSocket = null;
    }

    /**
     * Runs the full probe. On failure it also closes any connection kept by isAvailableFast, so
     * the next fast probe starts on a new socket instead of one from a server that just failed.
     */
    public boolean isAvailable() {
        boolean res = isAvailablePrivate();
        if (Category.BACKEND.logsAtDebug()) {
            Log.debug
              (Category.BACKEND,
               "GetEntryAvailabilityMonitor.isAvailable(" + 
               ldapServer.toString() + ") isAvailable:" + res);
        }

        // isAvailablePrivate never uses pollingSocket, so this close affects only the fast path's
        // connection.
        if ((pollingSocket != null) && (res == false)) {
            try {
                pollingSocket.close();
                pollingSocket = null;
            }
            catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * Full probe on its own socket: connect, bind if a DN is set, search, then read until
     * search-result-done. It returns true only when at least one entry arrives before the done
     * message. Example: with a bind DN set, the bind uses message ID 1 and the search uses 2, and
     * any reply carrying another ID ends the probe with false.
     */
    private boolean isAvailablePrivate() {
        boolean gotEntry = false;
        int msgId = 0;
        if (Category.BACKEND.logsAtDebug()) {
            Log.debug
              (Category.BACKEND,
               "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
               ldapServer.toString() + ")");
        }

        // Only ConnectException is caught here; it turns into a false result with a debug message.
        Socket socket;
        try {
            socket = ldapServer.openSocket(connectTimeout);
        }
        catch (ConnectException ce) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ce);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "establish connection -- " + ce.getMessage());
            }
            return false;
        }
        ASN1Reader asn1Reader;
        ASN1Writer asn1Writer;
        try {
            // The reader gets both the distribution server's socket timeout and entryTimeout.
            asn1Reader = new ASN1Reader(socket, readSocketTimeout,
                                        entryTimeout);
            asn1Writer = new ASN1Writer(socket);
        }
        catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "obtain reader and/or writer for backend server -- " +
                   ioe);
            }
            return false;
        }

        // Holding the lock stops handleConfigUpdate from replacing the bind DN or bind request
        // between this check and the bind itself.
        synchronized (this) {
            if ((availabilityBindDN != null) && (availabilityBindDN.length() > 0)) {
                ++msgId;
                // bindToBackend leaves the socket open, so it is closed here when the bind fails.
                if (! bindToBackend(asn1Reader, asn1Writer, msgId)) {
                    try {
                        socket.close();
                    }
                    catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", e);
                        }
                    }
                    return false;
                }
            }
        }

        // The search ID follows the bind's ID, or is 1 when no bind was sent.
        ++msgId;
        // base object scope, never dereference aliases
        SearchRequest searchRequest =
          new SearchRequest(entryDN, SearchRequest.SCOPE_BASE,
                            0,
                            filter, SearchRequest.NO_ATTRIBUTES, 0,
                            (entryTimeout / 1000), false);
        LDAPMessage requestMessage = new LDAPMessage(msgId,
                                                     searchRequest);
        try {
            asn1Writer.writeElement(requestMessage.encode());
        }
        catch (Exception ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "send search request -- " + ioe);
            }
            try {
                socket.close();
            }
            catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
            }
            return false;
        }

        // Reads messages until search-result-done. Each entry sets gotEntry, so several entries
        // give the same result as one.
        while (true) {
            ASN1Element responseElement;
            try {
                responseElement = asn1Reader.readElement();
            }
            catch (IOException ioe) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ioe);
                }
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "read response -- " + ioe);
                }
                try {
                    socket.close();
                }
                catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                return false;
            }
            // A null element is handled like a read failure: the socket is closed and the probe
            // fails.
            if (responseElement == null) {
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "decode response as an ASN.1 element.");
                }
                try {
                    socket.close();
                }
                catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                return false;
            }
            LDAPMessage responseMessage;
            try {
                responseMessage = LDAPMessage.decode(responseElement);
            }
            catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "decode response as an LDAP " +
                       "message -- " + e);
                }
                try {
                    socket.close();
                }
                catch (Exception e2) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e2);
                    }
                }
                return false;
            }
            if (responseMessage == null) {
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "decode response as an LDAP message.");
                }
                try {
                    socket.close();
                }
                catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                return false;
            }

            // Any message that does not answer this search ends the probe as unavailable.
            if (responseMessage.getMessageID() != msgId) {
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                       ldapServer.toString() + ") -- unexpected " +
                       "message ID returned (got " +
                       responseMessage.getMessageID() +
                       ", expected 1).");
                }
                try {
                    socket.close();
                }
                catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                return false;
            }

            switch (responseMessage.getProtocolOpType()) {
                // An entry was received; keep reading until the done message.
                case 100: // search result entry
                    gotEntry = true;
                    break;

                case 101: // search result done
                    // Done without any entry: the done message goes to LDAPDataView so its result
                    // is logged before the probe reports false.
                    if (!(gotEntry)) {

                        LDAPDataView.logSearchResultDoneServerOp
                          (null, responseMessage, null, 0);
                    }

                    // An unbind with the next ID ends the session before the socket closes. If
                    // writing it fails, the catch still closes the socket, and the result is
                    // returned either way.
                    ++msgId;
                    requestMessage = 
                      new LDAPMessage(msgId, new UnbindRequest());
                    try {
                        asn1Writer.writeElement(requestMessage.encode());
                        socket.close();
                    }
                    catch (IOException ioe)
                    {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ioe);
                        }
                        try {
                            socket.close();
                        }
                        catch (Exception e) {
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "", e);
                            }
                        }
                    }
                    return gotEntry;

                // Any other operation type is unexpected. The session is ended with an unbind in
                // the same way, and the probe fails.
                default:
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug
                          (Category.BACKEND,
                           "GetEntryAvailabilityMonitor.isAvailablePrivate(" + 
                           ldapServer.toString() + ") -- unexpected " +
                           "response from search request -- " +
                           responseMessage.toString());
                    }
                    ++msgId;
                    requestMessage =
                      new LDAPMessage(msgId, new UnbindRequest());
                    try {
                        asn1Writer.writeElement(requestMessage.encode());
                        socket.close();
                    }
                    catch (IOException ioe) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ioe);
                        }
                        try {
                            socket.close();
                        }
                        catch (Exception e) {
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "", e);
                            }
                        }
                    }
                    return false;
            }
        }
    }

    /**
     * Loads every monitor setting from the entry; with checkOnly true it changes nothing. Absent
     * attributes fall back to the defaults above. The bind DN and password are checked as a pair:
     * if only one of them is usable, a warning is logged and both are cleared so probes run
     * without a bind. Otherwise the stored password is decrypted through the distribution server's
     * password manager.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) {
        if (checkOnly) {
            return;
        }

        ConfigAttribute attr = configEntry.getAttribute(ATTR_CONNECT_TIMEOUT);
        if (attr == null) {
            connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        }
        else {
            connectTimeout = attr.getIntValue(DEFAULT_CONNECT_TIMEOUT, 1, false);
        }

        attr = configEntry.getAttribute(ATTR_ENTRY_TIMEOUT);
        if (attr == null) {
            entryTimeout = DEFAULT_ENTRY_TIMEOUT;
        }
        else {
            entryTimeout = attr.getIntValue(DEFAULT_ENTRY_TIMEOUT, 1, false);
        }

        attr = configEntry.getAttribute(ATTR_ENTRY_DN);
        if (attr == null) {
            entryDN = DEFAULT_ENTRY_DN;
        }
        else {
            entryDN = DN.normalize(attr.getValue());
        }

        attr = configEntry.getAttribute(ATTR_ENTRY_FILTER);
        if (attr == null) {
            filter = SearchFilter.createFilterFromString(DEFAULT_ENTRY_FILTER);
            checkUpOnly = true;
        }
        else {
            // checkUpOnly comes from a text comparison that ignores case, so a filter that differs
            // from the default only in spacing or term order counts as custom.
            if (DEFAULT_ENTRY_FILTER.equalsIgnoreCase(attr.getValue())) {
                checkUpOnly = true;
            }
            else {
                checkUpOnly = false;
            }
            // The configured string is parsed into the filter that both probes send.
            filter = SearchFilter.createFilterFromString(attr.getValue());
        }

        // set up the bind request if a bind is needed for monitoring.
        synchronized(this) {
            // The whole credential update runs under the lock the probes hold while binding, so a
            // probe sees either the old DN and request or the new ones, never a mix.
            attr = configEntry.getAttribute("availabilityBindDn");
            if (attr == null) {
                // No DN attribute: both values are cleared, so no bind will be sent.
                availabilityBindDN = "";
                availabilityBindPW = "";
            }
            else {
                availabilityBindDN = DN.normalize(attr.getValue());
            }
    
            attr = configEntry.getAttribute("availabilityBindPW");
            if (attr == null) {
                // A DN without a password attribute falls back to no bind, as the warning says.
                if ((availabilityBindDN != null) && (availabilityBindDN.length() > 0)) {
                    Log.warn
                      (Category.CONFIG, ErrorId.UNDEFINED,
                       "Availability Proactive Monitoring Bind DN provided but " +
                       "no password for LDAP server " + configEntry.getDN() +
                       " -- will bind anonymously.");
                    availabilityBindDN = "";
                    availabilityBindPW = "";
                }
            }
            else {
                availabilityBindPW = attr.getValue();
                // A password attribute with an empty value, together with a DN, falls back to no
                // bind in the same way.
                if ((availabilityBindPW == null) || (availabilityBindPW.length() == 0)) {
                    if ((availabilityBindDN != null) && (availabilityBindDN.length() > 0)) {
                        Log.warn
                          (Category.CONFIG, ErrorId.UNDEFINED,
                           "availability Bind DN provided but no password value " +
                           "for LDAP server " + configEntry.getDN());
                        availabilityBindDN = "";
                        availabilityBindPW = "";
                    }
                }
                else {
                    // A password with no DN is cleared too, because a bind is sent only when the
                    // DN is non-empty.
                    if ((availabilityBindDN == null) || (availabilityBindDN.length() == 0)) {
                        Log.warn
                          (Category.CONFIG, ErrorId.UNDEFINED,
                           "availability Bind password provided but no DN for LDAP server " +
                           configEntry.getDN());
                        availabilityBindDN = "";
                        availabilityBindPW = "";
                    }
                    else {
                        // Only a complete DN and password pair reaches this point; the decrypted
                        // password is what the bind request carries.
                        availabilityBindPW = distributionServer.getPasswordManager()
                                                               .decrypt(availabilityBindPW, null);
                    }
                }
            } 
            // Built even when the DN is empty; the probes skip the bind in that case, so the
            // request is then unused.
            availabilityBindRequest = new BindRequest(3, availabilityBindDN, availabilityBindPW);
        }
    }

    /**
     * Lighter probe for frequent polling. It reuses pollingSocket when one is set, so a healthy
     * server is checked with no new connection and no unbind each time. Success returns with the
     * socket still open and stored, while failures after the connect close it and clear
     * pollingSocket. Message IDs restart at 0 on each call, so on a reused connection the bind,
     * when configured, is again ID 1 and the search is 1 or 2.
     */
    public boolean isAvailableFast() {
        boolean gotEntry = false;
        int msgId = 0;
        Socket socket;
        if (pollingSocket != null) {
            socket = pollingSocket;
        }
        else {
            try { 
               socket = ldapServer.openSocket(connectTimeout);
            }
            catch (ConnectException ce) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ce);
                }
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "establish connection -- " + ce.getMessage());
                }
                return false;
            }
        }
        // Stored before the reader is built, so the failure paths below clear the same socket they
        // close.
        pollingSocket = socket;
        ASN1Reader asn1Reader;
        ASN1Writer asn1Writer;
        try {
            // Each call wraps the socket in a new reader and writer, even when the socket is
            // reused.
            asn1Reader = new ASN1Reader(socket, readSocketTimeout,
                                        entryTimeout);
            asn1Writer = new ASN1Writer(socket);
        }
        catch (Exception ioe)
        {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "obtain reader and/or writer -- " + ioe.getMessage());
            }
            try {
                socket.close();
            }
            catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
            }
            pollingSocket = null;
            return false;
        }

        // The bind is repeated on each call, even on a reused connection, whenever a DN is
        // configured.
        synchronized(this) {
            if ((availabilityBindDN != null) && (availabilityBindDN.length() > 0)) {
                ++msgId;
                if (! bindToBackend(asn1Reader, asn1Writer, msgId)) {
                    try {
                        socket.close();
                    }
                    catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", e);
                        }
                    }
                    pollingSocket = null;
                    return false;
                }
            }
        }

        // The same base-object search as the full probe, with the same limits and filter.
        ++msgId;
        // base object scope, never dereference aliases
        SearchRequest searchRequest =
          new SearchRequest(entryDN, SearchRequest.SCOPE_BASE,
                            0,
                            filter, SearchRequest.NO_ATTRIBUTES, 0,
                            (entryTimeout / 1000), false);

        LDAPMessage requestMessage = new LDAPMessage(msgId,
                                                searchRequest);
        try {
            asn1Writer.writeElement(requestMessage.encode());
        }
        catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "send search request -- " + ioe.getMessage());
            }
            try {
                socket.close();
            }
            catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
            }
            pollingSocket = null;
            return false;
        }

        while (true) {
            LDAPMessage responseMessage;
            try {
                // Reading and decoding share one catch, so an exception from either one closes the
                // connection and fails the probe.
                ASN1Element responseElement = asn1Reader.readElement();
                responseMessage = LDAPMessage.decode(responseElement);
            }
            catch (Exception ioe) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", ioe);
                }
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "read/decode response -- " + ioe.getMessage());
                }
                try {
                    socket.close();
                }
                catch (Exception e) {}
                pollingSocket = null;
                return false;
            }
            if (responseMessage == null) {
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug
                      (Category.BACKEND,
                       "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                       ldapServer.toString() + ") -- unable to " +
                       "decode response from backend server as an LDAP message.");
                }
                try {
                    socket.close();
                }
                catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                pollingSocket = null;
                return false;
            }

            // Only the operation type is examined here.
            switch (responseMessage.getProtocolOpType()) {
                case 100: // search result entry
                    gotEntry = true;
                    break;

                case 101: // search result done
                    // Done: the result is returned with no unbind, and the socket stays open in
                    // pollingSocket for the next call. A done message with no entry before it
                    // gives false but keeps the connection.
                    return gotEntry;

                // Unexpected type: the connection is closed without an unbind and the probe fails.
                default:
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug
                          (Category.BACKEND,
                           "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                           ldapServer.toString() + ") -- unexpected " +
                           "response from search request -- " +
                           responseMessage.toString());
                    }
                    try {
                        socket.close();
                        pollingSocket = null;
                    }
                    catch (IOException ioe)
                    {
                    }
                    return false;
            }
        }       
    }

    /**
     * True when the configured filter is the default one.
     */
    public boolean checkUpOnly() {
        return checkUpOnly;
    }

    /**
     * Sends the stored bind request with the caller's message ID and reads exactly one response.
     * It returns true only for a bind response whose result code is SUCCESS. Send, read or decode
     * errors, a null message, a non-bind response, or any other result code all give false. It
     * never closes the socket; both callers do that, and both call it while holding this object's
     * lock.
     */
    private boolean bindToBackend(ASN1Reader asn1Reader, ASN1Writer asn1Writer,
                          int msgId) {
        LDAPMessage requestMessage = new LDAPMessage(msgId, availabilityBindRequest);
        try {
            asn1Writer.writeElement(requestMessage.encode());
        }
        catch (IOException ioe)
        {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.bindToBackend(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "send the bind request -- " + ioe.getMessage());
            }
            return false;
        }

        LDAPMessage responseMessage;
        try {
            ASN1Element responseElement = asn1Reader.readElement();
            responseMessage = LDAPMessage.decode(responseElement);
        }
        catch (Exception ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.bindToBackend(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "read/decode response -- " + ioe.getMessage());
            }
            return false;
        }
        if (responseMessage == null) {
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug
                  (Category.BACKEND,
                   "GetEntryAvailabilityMonitor.isAvailableFast(" + 
                   ldapServer.toString() + ") -- unable to " +
                   "decode response from backend server as an LDAP message.");
            }
            return false;
        }

        if (responseMessage.isBindResponse()) {
            BindResponse bindResponse = responseMessage.getBindResponse();
            int resultCode = bindResponse.getResultCode();
            // A refused bind is logged as a warning at any debug level, with the result code,
            // error message and matched DN taken from the server's response.
            if  (resultCode != LDAPResultCode.SUCCESS) {
                Log.warn
                  (Category.BACKEND, ErrorId.UNDEFINED,
                   "Attempt to bind for proactive monitoring as " + availabilityBindDN + 
                   " to backend server " + ldapServer.toString() + " failed. " +
                   "err=" + resultCode +
                   ", error message \"" + bindResponse.getErrorMessage() +
                   "\", matched DN \"" + bindResponse.getMatchedDN() +
                   "\"");
                return false;
            }
        }
        else {
            // Any reply that is not a bind response counts as a failed bind.
            if (Category.BACKEND.logsAtDebug()) {
               Log.debug
                 (Category.BACKEND,
                  "GetEntryAvailabilityMonitor.bindToBackend(" + 
                  ldapServer.toString() + ") -- unexpected " +
                  "response from bind request -- " +
                  responseMessage.toString());
            }
            return false;
        }
        return true;
    }
}
