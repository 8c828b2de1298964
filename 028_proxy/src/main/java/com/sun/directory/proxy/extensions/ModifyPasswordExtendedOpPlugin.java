/*
 * Routes a password modify extended request to one LDAP data view and returns that view's response
 * unchanged. doExtendedOp first reads the userIdentity from the request value. It then picks the
 * view, either by the longest matching base DN through dataViewFor or from the bound connection,
 * and gets one extended context from it. It runs the proxied-authorization check when the request
 * carries that control, then forwards the request. initializeExtendedOp must run before the other
 * methods, since they read the server and config entry it stores.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.plugin.ExtendedOpPlugin;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ExtendedOperation;
import com.sun.directory.proxy.server.LDAPError;
import com.sun.directory.proxy.util.DN;

/**
 * The password modify extended operation (RFC 3062). It is passed to the LDAP data view holding
 * the entry whose password changes: the one named by the request's userIdentity, or else the
 * entry the client is bound as. The backend server checks and applies the change.
 */
public class ModifyPasswordExtendedOpPlugin implements ExtendedOpPlugin
{
    /**
     * handlesExtendedOp answers true only for exactly this string.
     */
    static final String OID = "1.3.6.1.4.1.4203.1.11.1";
    /**
     * Element type that userIdentity looks for among the request value's sequence elements;
     * elements of any other type are skipped.
     */
    static final byte USER_IDENTITY_TYPE = (byte) 0x80;

    DistributionServer distributionServer;
    ConfigEntry configEntry;

    public void initializeExtendedOp(DistributionServer distributionServer, ConfigEntry configEntry)
        throws ConfigException
    {
        this.distributionServer = distributionServer;
        this.configEntry = configEntry;
    }

    public String getExtendedOpPluginDN() { return configEntry.getDN(); }

    public boolean handlesExtendedOp(String requestOID) { return OID.equals(requestOID); }

    public void finalizeExtendedOp() {}

    /**
     * Builds the error response under the request's message ID so the client can match it.
     * doExtendedOp passes the literal codes 2, 50, 53 and 1, which LDAPResultCode names
     * PROTOCOL_ERROR, INSUFFICIENT_ACCESS_RIGHTS, UNWILLING_TO_PERFORM and OPERATIONS_ERROR.
     */
    private static PluginResult error(ExtendedOperation op, int resultCode, String message)
    {
        return new PluginResult(new LDAPMessage(op.getMessageID(),
                                                new ExtendedResponse(resultCode, message)), false);
    }

    /** Returns the userIdentity of the request value, null if there is none, or "" if the value is bad. */
    static String userIdentity(ASN1OctetString value)
    {
        if (value == null) {
            return null;
        }
        ASN1Element sequence = ASN1Element.decode(value.getValueArray());
        ASN1Element[] elements = (sequence == null) ? null : sequence.getSequenceElements();
        // The "" result doubles as the decode-failure signal, so a userIdentity whose own value is
        // empty is also answered as undecodable.
        if (elements == null) {
            return "";
        }
        // The first element of that type wins. A sequence without one, such as a request carrying
        // only a new password, gives null, which doExtendedOp takes to mean the bound identity.
        for (ASN1Element e : elements) {
            if (e.getType() == USER_IDENTITY_TYPE) {
                return e.getStringValue();
            }
        }
        return null;
    }

    /** Returns the LDAP data view whose base is the longest suffix of the DN. */
    DataView dataViewFor(String normalizedDN)
    {
        DataView best = null;
        for (DataView dv : distributionServer.getDistributionTree().getDataViews()) {
            String base = dv.normalizedViewBaseDN;
            // A view qualifies when it is enabled, backed by LDAP, and has a base that is empty or
            // a suffix of the DN; the longest base wins and ties keep the first view met. For
            // uid=a,ou=people,dc=example,dc=com, a view on ou=people,dc=example,dc=com beats one
            // on dc=example,dc=com, and an empty-base view wins only when nothing longer matches.
            if (dv.isEnabled() && dv.reliesOnLDAP(true)
                && (base.length() == 0 || DN.isSuffix(base, normalizedDN))
                && (best == null || base.length() > best.normalizedViewBaseDN.length())) {
                best = dv;
            }
        }
        return best;
    }

    public PluginResult doExtendedOp(ExtendedOperation op)
    {
        ClientConnection connection = op.getClientConnection();
        String identity = userIdentity(op.getRequestMessage().getExtendedRequest().getRequestValue());
        if ("".equals(identity)) {
            return error(op, 2, "The password modify request value cannot be decoded.");
        }
        DataView dv;
        if (identity != null) {
            // Only a leading "dn:" is stripped; any other identity string is normalized as a DN as
            // it stands. A null normalization leaves no view, which is answered with 53.
            String normalizedDN = DN.normalize(identity.startsWith("dn:") ? identity.substring(3) : identity);
            dv = (normalizedDN == null) ? null : dataViewFor(normalizedDN);
        } else {
            // Without userIdentity the password to change is the bound user's, so a missing or
            // unauthenticated connection is refused with 50.
            if (connection == null || !connection.authenticated()) {
                return error(op, 50, "A password modify request without userIdentity needs a bound client.");
            }
            dv = connection.getUserDataView();
        }
        // Rechecked here because the connection's view did not pass through dataViewFor's LDAP
        // filter.
        if (dv == null || !dv.reliesOnLDAP(true)) {
            return error(op, 53, "No LDAP data view holds the entry whose password should change.");
        }
        LDAPError ldapError = new LDAPError();
        DataViewOpContext context = dv.getExtendedContext(op, ldapError, null);
        if (context == null) {
            return error(op, 1, "Unable to obtain an extended op context to data view " + dv
                         + " -- " + ldapError.toString());
        }
        // Stored on the operation before the ACL check because checkClientProxyAuthACL is given
        // these contexts.
        op.extendedContexts = new DataViewOpContext[] { context };
        if (op.alreadyContainsProxiedAuthControl()) {
            LDAPMessage result = op.checkClientProxyAuthACL(op.extendedContexts);
            if (result != null) {
                // Each return after getExtendedContext succeeds releases the context first.
                context.release();
                return new PluginResult(result, false);
            }
        }
        LDAPMessage response = context.processExtendedRequest(op.getRequestMessage());
        context.release();
        // An abandoned operation gets null instead of the backend's response, after the context
        // has already been released.
        if (op.isAbandoned()) {
            return null;
        }
        return new PluginResult(response, false);
    }
}
