package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.Referral;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.Context;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The abstract base class of the operations accepted by the proxy server,
 * namely:  Add, Bind, Compare, Delete, Modify, Search, ModifyDN.
 */
public abstract class ClientOperation implements RequestContext {

  // Is this operation abandoned?
  boolean abandonRequested;
  String abandonReason;

  int abandonRequestOperationID;

  // Has a proxied authorization control already been seen?
  boolean alreadyContainsProxiedAuth;

  // Is there a persistent search control?
  boolean containsPersistent;

  // Set when more than one proxied authorization control is present
  boolean containsMultipleProxiedAuth;

  // If the request contains a control that is not passed through,
  // then save the oid so that we can log it later.
  String passThroughViolationOID;

  // Contains a list of OIDs of controls to be dropped from the request
  LinkedList<String> passThroughDropControl;

  // Is there a persistent search control?
  boolean containsPSearchControl;
  // Does request contain an LDAP DataType based control?
  boolean containsLDAPDataViewControl;
  // Contains an affinity control?
  boolean containsAffinityControl;
  // Does request contain a control that restricts it to a single data view?
  boolean containsSingleDataViewControl;

  ClientConnection clientConnection; // The client connection this operation
                                     // is running over.
  DistributionServer distributionServer;

  // Message ID of the request.
  int messageID;

  // This is a sequence number used for stats only
  int operationID;

  // index of the proxied authz control in the original request message
  int proxyControlSlot;

  // The LDAP message which initiated this operation.
  LDAPMessage requestMessage;

  // If a proxied authz control is present, the DN it targets and its authz ID.
  String proxyTargetDN;
  String authzid;

  // Single pending referral, used when the request is not a search
  Referral pendingReferral;

  // Pending referrals, used when the request is a search
  LinkedList pendingReferrals;

  // Count how many times a request has been chased by referrals.
  int referralHops;
  /**
   * Holds nanoseconds in MICRO time-resolution mode and the coarser TimeThread.getTime() value
   * otherwise; getExecTime() relies on the same mode check to subtract like from like.
   */
  private long creationTimestamp;  // time associated with op creation
  protected String serviceStatBaseDN;

  private LinkedHashMap<Object, Context> contextualMap = null;

  // Bind request used internally for this operation
  private BindRequest internalBindRequest = null;

  /**
   * Construct this operation from an LDAP Message and client connection.
   */
  public ClientOperation(DistributionServer distributionServer,
                         ClientConnection clientConnection,
                         LDAPMessage requestMessage,
                         int operationID) {

    this.clientConnection = clientConnection;
    this.requestMessage = requestMessage;
    this.operationID = operationID;
    this.distributionServer = distributionServer;

    messageID = requestMessage.getMessageID();
    alreadyContainsProxiedAuth = false;
    containsPersistent = false;
    containsMultipleProxiedAuth = false;
    containsPSearchControl = false;
    proxyTargetDN = null;
    authzid = null;
    passThroughViolationOID = null;

    // creation timestamp
    if (distributionServer.timeResolutionMode ==
        Constants.TimeResolutionMode.MICRO) {
      creationTimestamp = com.sun.directory.proxy.util.TimeThread.
          getNanoTime();
    } else {
      creationTimestamp = com.sun.directory.proxy.util.TimeThread.getTime();
    }

    // index of the proxied auth control in the original request messsage
    proxyControlSlot = -1;
    serviceStatBaseDN = "cn=Service,"+distributionServer.instanceStatBaseDN;
    // 99: search request
    if (requestMessage.getProtocolOpType() == 99) {
      // Only a search request can collect several referrals. Every other operation keeps at most
      // one in pendingReferral, so pendingReferrals stays null for them.
      pendingReferrals = new LinkedList<Referral>();
    } else
      pendingReferral = null;
  }

  protected String getPrintableControls() {
    if (requestMessage == null) return null;
    Control[] controls = requestMessage.getControls();
    if (controls == null) return null;
    StringBuffer theBuf = new StringBuffer();
    for (int i = 0; i < controls.length; i++) {
      theBuf.append(controls[i].getOID());
      if (i != (controls.length - 1)) {
        theBuf.append(",");
      }
    }
    return theBuf.toString();
  }

  public long getExecTime() {
    long etime;
    if (distributionServer.timeResolutionMode ==
        Constants.TimeResolutionMode.MICRO) {
      // Converts nanoseconds to microseconds. For example, a difference of 2,500,000 ns gives an
      // etime of 2500. The other branch returns the raw difference from getTime() unscaled.
      etime = (com.sun.directory.proxy.util.TimeThread.getNanoTime() -
               creationTimestamp) / 1000;
    } else {
      etime = com.sun.directory.proxy.util.TimeThread.getTime() -
              creationTimestamp;
    }
    return etime;
  }

  /**
   * Enqueues a referral
   *
   */
  public boolean enqueuePendingReferral(Referral referral) {
    // Which field is used depends on the operation type chosen in the constructor. For a
    // non-search operation, a second referral overwrites the first one instead of queuing behind
    // it.
    if (pendingReferrals != null)
      pendingReferrals.add(referral);
    else
      pendingReferral = referral;
    return true;
  }

  /**
   * Unqueues a referral
   *
   */
  public Referral unqueuePendingReferral() {
    Referral ref;
    if (pendingReferrals != null)
      ref = (Referral)pendingReferrals.removeLast();
    else {
      ref = pendingReferral;
      // Clears the single slot so the same referral is not returned twice.
      pendingReferral = null;
    }
    return ref;
  }

  public int getPendingReferralSize() {
    if (pendingReferrals != null)
      return pendingReferrals.size();
    else {
      if (pendingReferral == null) return 0;
      else return 1;
    }
  }

  public ClientConnection getClientConnection() {
    return clientConnection;
  }

  public LDAPMessage getRequestMessage() {
    return requestMessage;
  }

  // RequestContext interface method.
  public int getMessageID() {
    return messageID;
  }

  public int getOperationID() {
    return operationID;
  }

  // RequestContext interface method.
  public boolean isAbandoned() {
    return abandonRequested;
  }

  public boolean alreadyContainsProxiedAuthControl() {
    return alreadyContainsProxiedAuth;
  }

  public boolean containsPSearchControl() {
    return containsPSearchControl;
  }

  /**
   * Scans the request controls and records flags, the authz ID and pass-through decisions for
   * later validation. It returns false only when a proxied authorization control value cannot be
   * decoded; the reason is appended to messageBuffer. The flags are only ever set, never reset, so
   * calling this again (as toString does) leaves them unchanged.
   */
  public boolean getControls(StringBuffer messageBuffer) {
    // No controls.
    //
    if (!requestMessage.hasControls()) {
      return true;
    }

    // Get the controls.
    //
    Control[] controls = requestMessage.getControls();

    // Is there a proxy authorization control?
    // 2.16.840.1.113730.3.4.12:  Proxied Authorization v1
    // 2.16.840.1.113730.3.4.18:  Proxied Authorization v2
    //
    for (int i = 0; i < controls.length; i++) {
      String controlOID = controls[i].getOID();

      if (controlOID.equals("2.16.840.1.113730.3.4.18") ||
          controlOID.equals("2.16.840.1.113730.3.4.12")) {

        // Decode the control value.
        //
        if (alreadyContainsProxiedAuth && (proxyControlSlot != i))
          containsMultipleProxiedAuth = true;

        if (controlOID.equals("2.16.840.1.113730.3.4.18")) {
          try {
            // DER-encoded form of a string.
            ASN1OctetString controlValue = controls[i].getValue();
            // The v2 value is itself a DER-encoded octet string holding the authz ID text, which
            // may carry a "dn:" or "u:" prefix.
            ASN1Element valueElement = ASN1Element.decode(
                controlValue.getValueArray());

            authzid = valueElement.decodeAsOctetString().getStringValue();

          } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug())
              Log.debug(Category.EXCEPTION, "", e);
            messageBuffer.append("Unable to decode the proxied " +
                                 "authorization v2 control value:  " + e);
            return false;
          }
        } // proxied authz v2
        else {
          try {
            // Sequence whose first element is the DN.
            ASN1OctetString controlValue = controls[i].getValue();
            ASN1Element valueElement = ASN1Element.decode(
                controlValue.getValueArray());
            // The v1 value is a sequence whose first element is taken as the DN. An empty sequence
            // throws here and is reported as a decode failure.
            ASN1Element dnElement = valueElement.decodeAsSequence()
                .getElements()[0];
            authzid = dnElement.getStringValue();

          } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug())
              Log.debug(Category.EXCEPTION, "", e);
            messageBuffer.append("Unable to decode the proxied " +
                                 "authorization v1 control value:  " + e);
            return false;
          }
        }
        alreadyContainsProxiedAuth = true;
        // Remembers the position in the original control array. If several proxied authorization
        // controls are present, this is the last one.
        proxyControlSlot = i;
      }

      else {
        // Any critical control requires LDAP data views.
        if (controls[i].getCriticality()) {
          containsLDAPDataViewControl = true;
        }

        // Critical control that also limits the request to one data view
        if (controlOID.equals("1.2.840.113556.1.4.473")) {
          if (controls[i].getCriticality()) {
            containsLDAPDataViewControl = true;
            containsSingleDataViewControl = true;
          }
        }

        else if (controlOID.equals("1.3.6.1.4.1.42.2.27.9.5.2")) {
          if (controls[i].getCriticality()) {
            containsLDAPDataViewControl = true;
          }
        }

        // Critical control that also limits the request to one data view
        else if (controlOID.equals("2.16.840.1.113730.3.4.9")) {
          if (controls[i].getCriticality()) {
            containsLDAPDataViewControl = true;
            containsSingleDataViewControl = true;
            // containsAffinityControl is never set to true anywhere in this class, only cleared
            // here.
            containsAffinityControl = false;
          }
        }

        // Check if this is a persistent search request
        else if (controlOID.equals("2.16.840.1.113730.3.4.3")) {
          // Set whatever the criticality. Whether a non-search request carrying this control is
          // rejected is decided later in containsUnsupportedControlsInternal.
          containsPersistent = true;
          if (this instanceof SearchOperation) {
            ((SearchOperation)this).isPersistentSearch = true;
          }
        }

        // Check if this is a supported op/control
        if (!distributionServer.passThroughControl(controlOID)) {
          if (controls[i].getCriticality()) {
            // error out if critical, and continue if not
            passThroughViolationOID = controlOID;
          } else {
            // collect the non-critical controls to be dropped
            if (passThroughDropControl == null)
              passThroughDropControl = new LinkedList<String>();

            passThroughDropControl.add(controlOID);
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns true, with a reason appended to messageBuffer, when the collected control flags do not
   * fit the data views the request would be routed to. It expects getControls() to have run first.
   */
  public boolean containsUnsupportedControls(DataView[] targetDataViews,
                                             StringBuffer messageBuffer) {

    // A request with a control limited to a single data view can't be
    // routed to more than one data view.
    if (containsSingleDataViewControl && (targetDataViews.length != 1)) {
      // With zero target data views this check also fails, because the length must be exactly 1.
      messageBuffer.append("LDAP control not supported when the " +
                           "request spans over multiple data views.");
      return true;
    }

    // If the request contains an LDAP Data View control or an
    // Affinity control, and any targetted data views don't solely rely on
    // LDAP, then dis-allow this request.
    if(containsLDAPDataViewControl || containsAffinityControl) {
      for(int i = 0; i < targetDataViews.length; i++) {
        if (!targetDataViews[i].reliesOnLDAP(true)) {
          messageBuffer.append("LDAP control supported by LDAP data views " +
                               "only.");
          return true;
        }
      }
    }

    // 2 and 6: data source affinity policy values of the network group
    // and the server pool
    if (containsAffinityControl &&
        (clientConnection.getNetworkGroup().dataSourceAffinityPolicy != 2)) {

      for(int i = 0; i < targetDataViews.length; i++) {

        // Only LDAP data views are checked.
        if (!(targetDataViews[i] instanceof LDAPDataView)) {
          continue;
        }

        LDAPDataView ldapDataView = (LDAPDataView)targetDataViews[i];
        // Affinity controls are accepted only when every targeted LDAP server pool reports
        // affinity configuration 6 for the client's network group. Network group policy 2 skips
        // this check entirely.
        if (ldapDataView.serverPool.getAffinityConfiguration(
            clientConnection.getNetworkGroup()) != 6) {
          messageBuffer.append("LDAP control supported when affinity set on" +
                               " 1st operation only.");
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns true when the request must be rejected, with the reason in messageBuffer. Otherwise it
   * strips the non-critical controls that cannot be passed through from the given message, which
   * may differ from the stored requestMessage, and returns false.
   */
  public boolean adjustUnsupportedControls(LDAPMessage requestMessage,
      StringBuffer messageBuffer) {

    // Validation is done before any control is removed, so a rejected request leaves the message
    // untouched.
    if (containsUnsupportedControlsInternal(messageBuffer)) {
      return true;
    }

    if (passThroughDropControl != null) {
      // remove controls that are marked for dropping
      // and construct the control array for the new requestMessage

      Control[] controls = requestMessage.getControls();
      // If only one control is present and something is marked for dropping, that control must be
      // the dropped one, so the control list is cleared without scanning.
      if (controls.length == 1) {
        requestMessage.setControls(null);
        return false;
      }

      LinkedList<Control> remainingControls = new LinkedList<Control>();
      for (int i = 0; i < controls.length; i++) {
        // Matching is by OID, so every control sharing a dropped OID is removed, not just the
        // instance that triggered the drop.
        if (!passThroughDropControl.contains(controls[i].getOID()))
          remainingControls.add(controls[i]);
      }

      if (remainingControls.size() > 0) {
        Control[] newControls = new Control[remainingControls.size()];
        newControls = remainingControls.toArray(newControls);
        requestMessage.setControls(newControls);
      } else
        requestMessage.setControls(null);
    }
    return false;
  }

  /**
   * Validates the controls collected by getControls(). Returns true and
   * fills the message buffer if the request cannot be processed.
   */
  private boolean containsUnsupportedControlsInternal(
      StringBuffer messageBuffer) {
    // no controls to check
    if (!requestMessage.hasControls()) {
      return false;
    }

    // The checks run in this order, so the multiple-proxy error takes precedence over authz ID,
    // persistent search and pass-through errors.
    if (containsMultipleProxiedAuth) {
      messageBuffer.append("Requests may not contain multiple proxied " +
                           "authorization controls.");
      return true;
    }

    if (authzid != null) {
      // Distribution only supports passthrough for control with a DN-based
      // authzid.
      if (authzid.toLowerCase().startsWith("dn:")) {
        // Strips the 3-character "dn:" prefix. For example, "dn: cn=a,o=b" is normalized from
        // "cn=a,o=b". The prefix test ignores case, so "DN:" is accepted too.
        proxyTargetDN = DN.normalize(authzid.substring(3).trim());
      } else if (authzid.toLowerCase().startsWith("u:")) {
        messageBuffer.append("Passthrough for the proxied authorization " +
                             "control is only supported for controls " +
                             "containing a DN-based authorization ID.");
        return true;
      } else {
        // No prefix: treat the authz ID as a DN.
        proxyTargetDN = DN.normalize(authzid, null, true);
        if (proxyTargetDN == null) {
          messageBuffer.append("Unable to decode control value \"" + authzid +
                               "\" as an authorization ID (Invalid DN)");
          return true;
        }
      }
    }

    if (containsPersistent) {
      // 99: search request
      if (requestMessage.getProtocolOpType() != 99) {
        messageBuffer.append("The persistent search control may " +
                             "only accompany search requests.");
        return true;
      }

      if (!distributionServer.allowPersistentSearchControl) {
        messageBuffer.append("Persistent searches are not allowed in the " +
                             "distribution server.");
        return true;
      }
    }

    // unsupported control
    if (passThroughViolationOID != null) {
      messageBuffer.append("The server is not configured to pass through " +
                           "control ");
      messageBuffer.append(passThroughViolationOID);
      return true;
    }

    return false;
  }

  public abstract boolean equals(Object object);
  public abstract void abandon(int abandonMessageID, String reason);
  public abstract boolean processOperation();

  public String toString() {
    // The buffer is borrowed from a shared pool and must be released before returning; otherwise
    // the pool leaks a buffer on every call. getControls runs first so the proxy flags and authz
    // ID are filled in for toStringBuffer. Any decode-error text it appends stays in the output.
    PooledStringBuffer pso = StringBufferPool.getBufferPool().getBuffer();
    getControls(pso.buffer);
    toStringBuffer(pso.buffer);
    String rc = pso.buffer.toString();
    pso.bufferPool.releaseBuffer(pso); // return buffer to the pool
    return rc;
  }

  public abstract void toStringBuffer(StringBuffer messageBuffer);
  public abstract void logResponse(LDAPMessage responseMessage);

  /**
   * Get an open write connection to the server known for the URL.
   *
   * @param   ldapURL       the URL of the LDAP server.
   * @param   clientConnection  the client connection (for connection
   *                            reservation)
   * @param   info          the bind request for the connection
   *
   * @return  an open connection, or null if the server is unknown, not
   *          started or has no available connection
   */

  public OpConnection getWriteConnectionFromURL(LDAPURL ldapURL,
                                                ClientConnection
                                                clientConnection,
                                                BindRequest info)
      throws BackendConnectionException {

    LDAPServer server;
    OpConnection rc = null;

    // 2: write connection type
    if (((server = distributionServer.getKnownServerFromURL(ldapURL)) != null) &&
        server.started() &&
        (server.availableConnections(
            clientConnection, 2,
            false) > 0)) {

      rc = server.getWriteConnection(distributionServer.connectionPoolTimeout,
                                     clientConnection, info);
    }
    return (rc);
  }

  /**
   * Get an open connection
   *
   * @param   ldapURL       the URL of the LDAP server to connect to.
   *
   * @return  an open connection, or null if none is available
   */
  public static OpConnection getReadConnectionFromURL(DistributionServer distributionServer,
      LDAPURL ldapURL, boolean allowPRC, ClientConnection clientConnection,
      BindRequest info)
      throws BackendConnectionException {

    LDAPServer server;
    OpConnection rc = null;

    // 1: read connection type
    if (((server = distributionServer.getKnownServerFromURL(ldapURL)) != null) &&
        server.started() &&
        (server.availableConnections(
            clientConnection, 1,
            false) > 0)) {

      rc = server.getReadConnection(distributionServer.connectionPoolTimeout,
                                    allowPRC, clientConnection, info);
    }
    return (rc);
  }

  public OpConnection getBindConnectionFromURL(ClientConnection
                                               clientConnection,
                                               LDAPURL url)
      throws BackendConnectionException {

    LDAPServer server;
    OpConnection rc = null;

    // 0: bind connection type
    if (((server = distributionServer.getKnownServerFromURL(url)) != null) &&
        server.started() &&
        (server.availableConnections(
            clientConnection, 0,
            false) > 0)) {

      rc = server.getBindConnection(
          distributionServer.connectionPoolTimeout,
          clientConnection);
    }
    return (rc);
  }

  public abstract int hashCode();

  public String getProxyTargetDN() {
    return proxyTargetDN;
  }

  public DistributionServer getDistributionServer() {
    return distributionServer;
  }

  public LDAPMessage checkClientProxyAuthACL(DataViewOpContext[] ctx) {
    LDAPMessage rc = null;
    // Returns the first non-null response from a data view context; the remaining contexts are not
    // checked. A null result means every context allowed the request. An empty array also returns
    // null.
    for (int i = 0; i < ctx.length; i++) {
      rc = ctx[i].checkClientProxyAuthACL(this);
      if (rc != null)
        break;
    }
    return rc;
  }

  /**
   * Get the context value for a given object. If no context for the
   * object is stored, return null.
   */
  public Context getContextValue(Object key) {
    if (contextualMap == null) {
      return null;
    }
    return contextualMap.get(key);
  }

  /**
   * Hash the Context onto the object in the client Op
   */
  public void setContextValue(Object key, Context value) {
    if (contextualMap == null) {
      // Created lazily with a small capacity, because most operations store few or no contexts.
      // Insertion order is kept, so releaseContext releases contexts in the order they were first
      // set.
      contextualMap = new LinkedHashMap<Object, Context>(2);
    }
    contextualMap.put(key, value);
  }

  /**
   * Clear the context for a given object
   */
  public void removeContextValue(Object key) {
    if (contextualMap == null) {
      return;
    }
    contextualMap.remove(key);
  }

  /**
   * Recycle all contexts associated with the clientOp
   */
  public void releaseContext() {
    if ((contextualMap == null) || (contextualMap.values().isEmpty())) {
      return;
    }
    // Contexts are released but stay in the map, so a later getContextValue still returns them.
    for (Context context : contextualMap.values()) {
      context.release();
    }
  }

  /**
   * Associate an internal bind request to this operation.
   */
  public void setInternalBindRequest(BindRequest bindRequest) {
    internalBindRequest = bindRequest;
  }

  /**
   * Get the internal bind request associated with this operation,
   * or null if none was set.
   */
  public BindRequest getInternalBindRequest() {
    return internalBindRequest;
  }

  //@@@ It doesn't look that nice to create different kind of responses here
  // However that is how the structure is for the ProtocolOp classes.
  public LDAPMessage createResponseMessage(int responseCode, String message) {
    LDAPMessage request = getRequestMessage();
    ProtocolOp response = null;
    LDAPMessage responseMessage = null;
    // A null message becomes "" so responses never carry a null diagnostic text.
    String responseMsg = message;
    if (responseMsg == null)
      responseMsg = "";

    if (request == null)
      return null;

    if (request.isAddRequest()) {
      response = new AddResponse(responseCode, responseMsg);
    } else if (request.isSearchRequest()) {
      response = new SearchResultDone(responseCode, responseMsg);
    } else if (request.isModifyRequest()) {
      response = new ModifyResponse(responseCode, responseMsg);
    } else if (request.isDeleteRequest()) {
      response = new DeleteResponse(responseCode, responseMsg);
    } else if (request.isBindRequest()) {
      response = new BindResponse(responseCode, responseMsg);
    } else if (request.isCompareRequest()) {
      response = new CompareResponse(responseCode, responseMsg);
    } else if (request.isModifyDNRequest()) {
      response = new ModifyDNResponse(responseCode, responseMsg);
    } else if (request.isExtendedRequest()) {
      // A request of any other type, such as an abandon request, leaves response null, and the
      // method returns null.
      response = new ExtendedResponse(responseCode, responseMsg);
    }

    if (response != null) {
      responseMessage = new LDAPMessage(getMessageID(), response);
    }

    return responseMessage;
  }

  public LDAPMessage createResponseMessage(int responseCode) {
    return createResponseMessage(responseCode, "");
  }

  public LDAPMessage createResponseMessage(LDAPError ldapError) {
    return createResponseMessage(ldapError.errorCode,
        ldapError.errorMessage);
  }

  // Tells whether the operation can be handled when no data view is
  // targeted: only requests below the config base DN (and, for searches,
  // below cn=monitor or on the root DSE) are routable then.
  public boolean isOperationRoutable(DataView[] dataViews, LDAPError ldapError) {
    // a little premature error checking
    boolean isRoutable = true;
    // Only when no data view is targeted does the target DN decide routability. With any data view
    // present, the operation is always routable.
    if ((dataViews == null) || (dataViews.length == 0)) {
      String normalizedTargetDN;
      ConfigHandler configHandler = distributionServer.configHandler;
      // Assumes the request exists and has a normalized target DN. An extended or bind request
      // reaching here with no data views keeps isRoutable true.
      normalizedTargetDN = getFullyNormalizedTargetDN();
      LDAPMessage requestMessage = getRequestMessage();
      if (requestMessage.isAddRequest() ||
          requestMessage.isModifyRequest() ||
          requestMessage.isDeleteRequest() ||
          requestMessage.isCompareRequest() ||
          requestMessage.isModifyDNRequest()) {
        // Add, Modify, Delete, Compare & ModifyDN can only be done on the
        // config tree
        isRoutable = normalizedTargetDN.endsWith(
            configHandler.getConfigBaseDN());
      } else if (requestMessage.isSearchRequest()) {
        // Allow it in these cases:
        // config base DN
        // "cn=monitor"
        // base == ""
        isRoutable = normalizedTargetDN.endsWith(
            configHandler.getConfigBaseDN()) ||
            normalizedTargetDN.endsWith("cn=monitor") ||
            normalizedTargetDN.equals("");
      }
    }

    // 32: no such object
    if (!isRoutable && (ldapError.errorCode == LDAPResultCode.NO_SUCH_OBJECT)) {
      // Uses the DN as the client sent it, not the normalized form, so the error echoes the
      // client's own input.
      ldapError.errorMessage = "The entry \"" + getTargetDN() +
          "\" is not handled by the server.";
    }
    return isRoutable;
  }

  public String getFullyNormalizedTargetDN() {
    LDAPMessage request = getRequestMessage();
    return (request != null) ? request.getFullyNormalizedTargetDN() : null;
  }

  /**
   * Returns null for bind and extended requests, and when no request message exists.
   */
  public String getTargetDN() {
    LDAPMessage request = getRequestMessage();
    if (request != null) {
      if (request.isAddRequest()) {
        return request.getAddRequest().getEntryDN();
      } else if (request.isSearchRequest()) {
        return request.getSearchRequest().getSearchBase();
      } else if (request.isModifyRequest()) {
        return request.getModifyRequest().getEntryDN();
      } else if (request.isDeleteRequest()) {
        return request.getDeleteRequest().getEntryDN();
      } else if (request.isCompareRequest()) {
        return request.getCompareRequest().getEntryDN();
      } else if (request.isModifyDNRequest()) {
        return request.getModifyDNRequest().getEntryDN();
      }
    }
    return null;
  }

  public boolean isAlreadyContainsProxiedAuth() {
    return alreadyContainsProxiedAuth;
  }
  public LDAPSchema getSchema() {
    if (clientConnection != null && clientConnection.getNetworkGroup() != null &&
        clientConnection.getNetworkGroup() != null) {
      return clientConnection.getNetworkGroup().getSchema();
    } else {
      return null;
    }
  }
}
