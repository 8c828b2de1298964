/*
 * Base for per-data-view operation contexts. Subclasses run LDAP requests against one data view,
 * and this class supplies shared helpers. getEntry drives sendSearchRequest and nextEntry to fetch
 * a single entry and turns the other outcomes into result codes. The denyAccess helpers build an
 * insufficient-access response matching the request type. Contexts can nest through parentContext,
 * and dvPath records the chain of data view path strings from the root context down to this one.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;

import java.io.IOException;
import java.util.HashSet;

/**
 * The protocol op type numbers used below follow the existing comments: 100 is an entry, 101 is
 * search done and 115 is a reference.
 */
public abstract class DataViewOpContext {
    protected DataView dataView;
    protected DataViewOpContext parentContext;
    protected boolean internalOp = false;

    protected boolean evalFilterOnEntryNeeded;
    protected boolean evalAttributeListOnEntry;
    protected SearchRequest originalSearchRequest;

    protected NetworkGroup networkGroup;

    /**
     * Sets of attribute names kept for subclasses. No method shown here reads them.
     */
    protected HashSet<String> genericAttrsToConstruct;

    protected HashSet<String> genericAttrsToReturn;
    protected boolean evalAttributeListNeeded;

    public ClientOperation clientOperation;

    protected int flags;
    /**
     * Bit for flags marking a persistent search.
     */
    public static final int FLAGS_PSEARCH = 0x1;

    public int keepAliveTimeout;
    private long keepAliveTimeoutMilli;

    String dvPath;

    /**
     * The path is rebuilt at once from the parent chain as it stands now. A context whose
     * ancestors change later keeps its old dvPath until buildDvPath runs again.
     */
    public void setParentContext(DataViewOpContext context) {
        this.parentContext = context;
        buildDvPath();
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setInternalOp(Boolean internalOp) {
        this.internalOp = internalOp;
    }

    /**
     * The constructor builds dvPath right away, so dv must be non-null, or buildDvPath fails
     * reading its pathString.
     */
    public DataViewOpContext(DataView dv) {
        this.dataView = dv;
        this.flags = 0;
        buildDvPath();
    }

    public abstract void release();
    public abstract boolean isValid();

    public DataView getDataView() {
        return dataView;
    }

    public abstract LDAPMessage sendSearchRequest(LDAPMessage message);

    public abstract LDAPMessage nextEntry();
    public abstract LDAPMessage nextEntryFromBuffer();

    public abstract LDAPMessage processSearchRequest(LDAPMessage message, DataViewConsumer consumer);
    public abstract LDAPMessage processModifyRequest(LDAPMessage message);
    public abstract LDAPMessage processAddRequest(LDAPMessage message);
    public abstract LDAPMessage processDeleteRequest(LDAPMessage message);
    public abstract LDAPMessage processModifyDNRequest(LDAPMessage message);
    public abstract LDAPMessage processBindRequest(LDAPMessage message);
    public abstract LDAPMessage processCompareRequest(LDAPMessage message);
    /**
     * The default handles no extended operations and returns null; subclasses that support them
     * override it.
     */
    public LDAPMessage processExtendedRequest(LDAPMessage message)
    {
        return null;
    }

    public abstract LDAPMessage processImportRequest(LDAPMessage operation, String connectionDesc);
    public abstract int rollbackAddRequest(String dn);
    public abstract int bytesAvailable() throws IOException;

    public abstract int bytesAvailable(int timeout) throws IOException;

    public abstract void keepAlive() throws IOException;

    /**
     * The default returns null.
     */
    public LDAPMessage lateBinding(LDAPMessage message) {
        return null;
    }

    //Return requested entry if found, else null with the error code set in lerr
    public SearchResultEntry getEntry(LDAPMessage requestMessage,
                                      boolean once,
                                      LDAPError lerr) {
        // sendSearchRequest returning non-null means an error, taken from that message's
        // SearchResultDone. With once set, a second message that is not search done makes the
        // search fail as size limit exceeded. A null message before that still returns the first
        // entry. Any non-entry first message goes to the switch below.
        LDAPMessage msg;
        SearchResultEntry sre;
        try {
            // Filled in only when lerr is non-null, so callers that pass null get just null.
            if ((msg = sendSearchRequest(requestMessage)) != null) {
                // Error
                if (lerr != null) {
                    lerr.errorCode = msg.getSearchResultDone().
                            getResultCode();
                    lerr.errorMessage = msg.getSearchResultDone().
                            getErrorMessage();
                }
                return null;
            }
            msg = nextEntry();
            if (msg == null) {
                return null;
            }
            // 100 = search result entry
            if (msg.getProtocolOpType() == 100) {
                if (once) {
                    sre = msg.getSearchResultEntry();
                    // See if we have multiple entries (101 = search result done)
                    if (((msg = nextEntry()) != null) && (msg.getProtocolOpType() != 101)) {
                        // Too many
                        if (lerr != null) {
                            lerr.errorMessage = "Multiple entries returned.";
                            lerr.errorCode = LDAPResultCode.SIZE_LIMIT_EXCEEDED;
                        }
                        return null;
                    }
                    return sre;
                }
                return msg.getSearchResultEntry();
            }

        } finally {
            // Runs on every exit from the try block, including the early returns, so a JDBC
            // context's statement is closed either way.
            if (this instanceof JdbcDataViewContext) {
                ((JdbcDataViewContext) this).closeCurrentStatement();
            }

        }

        // msg is non-null here, because a null msg already returned inside the try. Only op types
        // 101 and 115 set an error code. Any other type returns null with lerr untouched.
        switch (msg.getProtocolOpType()) {
            case 101: {
                if (lerr != null) {
                    lerr.errorCode = msg.getSearchResultDone().
                            getResultCode();
                    lerr.errorMessage = msg.getSearchResultDone().
                            getErrorMessage();
                }
                return null;
            }
            case 115: {
                // search result reference
                if (lerr != null) {
                    // A reference only sets the code to REFERRAL. errorMessage is not changed.
                    lerr.errorCode = LDAPResultCode.REFERRAL; // referral
                }
                return null;
            }

            default: {
            }
        }

        return null;

    }

    /**
     * The response carries the message ID of the clientOperation field, not of requestMessage, so
     * that field must be set. Any request type not listed, such as a bind, gets null.
     */
    public LDAPMessage denyAccess(LDAPMessage  requestMessage) {
        ProtocolOp denyResponse;
        String msg = "Insufficient access. Access denied.";

        // 50 = insufficient access rights
        if (requestMessage.isSearchRequest()) {
            denyResponse = new SearchResultDone(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (requestMessage.isAddRequest()) {
            denyResponse = new AddResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (requestMessage.isModifyRequest()) {
            denyResponse = new ModifyResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (requestMessage.isDeleteRequest()) {
            denyResponse = new DeleteResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (requestMessage.isModifyDNRequest()) {
            denyResponse = new ModifyDNResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (requestMessage.isCompareRequest()) {
            denyResponse = new CompareResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (requestMessage.isExtendedRequest()) {
            denyResponse = new ExtendedResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else {
            return null;
        }

        return new LDAPMessage(clientOperation.messageID, denyResponse);
    }

    /**
     * Chooses the response by the operation's class and uses the operation's own message ID. Any
     * other operation class gives null.
     */
    LDAPMessage denyAccess(ClientOperation cop, String msg) {
        ProtocolOp denyResponse;

        if (cop instanceof SearchOperation) {
            denyResponse = new SearchResultDone(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (cop instanceof AddOperation) {
            denyResponse = new AddResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (cop instanceof ModifyOperation) {
            denyResponse = new ModifyResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (cop instanceof DeleteOperation) {
            denyResponse = new DeleteResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (cop instanceof ModifyDNOperation) {
            denyResponse = new ModifyDNResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (cop instanceof CompareOperation) {
            denyResponse = new CompareResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else if (cop instanceof ExtendedOperation) {
            denyResponse = new ExtendedResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, msg);

        } else {
            return null;
        }

        return new LDAPMessage(cop.getMessageID(), denyResponse);
    }

    /**
     * Walks from this context up to the root, putting each data view's pathString and '#' in
     * front. For example, a root with path "a" and a child with path "b" give "a#b#" for the
     * child.
     */
    public void buildDvPath() {
        DataViewOpContext ctx = this;
        dvPath = "";
        while (ctx != null) {
            dvPath = ctx.dataView.pathString + '#' + dvPath;
            ctx = ctx.parentContext;
        }
    }

    // Client based Proxy Authorization ACL support
    public LDAPMessage checkClientProxyAuthACL(ClientOperation op) {
        // In this base class every operation is denied. It returns null for operation types that
        // denyAccess does not handle.
        return denyAccess(op, "User does not have the right to impersonate on the " +
                                                "target server.");
    }

    /**
     * VLV is not supported by default.
     */
    public boolean supportsVLV() { return false; };

}
