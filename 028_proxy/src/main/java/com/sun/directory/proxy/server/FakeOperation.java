package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.extensions.NullClientConnection;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;

/**
 * This class provides a basic client operation that does no processing.
 * To create this operation call createFakeOperation().  It allows code to
 * create a new operation without having an existing operation.
 *
 */
public class FakeOperation extends ClientOperation {

	/**
	 * Local static variables.
	 */
	private static final int FAKE_MESSAGE_ID = 1;
	/**
	 * FAKE_MESSAGE is a compare request built from these constants with message ID 1 and is shared
	 * by every FakeOperation made without bind data.
	 */
	private static final String FAKE_VALUE = "fake";
	private static final String FAKE_NORMALIZED_DN = "cn=fake";
	private static final String FAKE_ATTRIBUTE = FAKE_VALUE;
	private static final ASN1OctetString FAKE_ATTRIBUTE_VALUE = new ASN1OctetString(FAKE_VALUE);
	private static final CompareRequest FAKE_REQUEST = new CompareRequest(FAKE_NORMALIZED_DN, FAKE_ATTRIBUTE, FAKE_ATTRIBUTE_VALUE);
	private static final LDAPMessage FAKE_MESSAGE = new LDAPMessage(FAKE_MESSAGE_ID, FAKE_REQUEST);

	/**
	 * Creates a FakeOperation.
	 * @param distributionServer the distribution server.
	 * @param clientConnection the client connection of this operation.
	 * @param inputLDAPMessage the request message of this operation.
	 * @param operationID the operation ID of this operation.
	 */
	public FakeOperation(DistributionServer  distributionServer, ClientConnection  clientConnection, LDAPMessage inputLDAPMessage, int  operationID) {
		super(distributionServer, clientConnection, inputLDAPMessage, operationID);
	}

	/**
	 * A FakeOperation never equals anything, not even itself, while every one has hash code 0.
	 */
	@Override
	public boolean equals(Object obj) {
		return false;
	}

	@Override
	public void abandon(int targetMessageID, String reason) {

	}

	/**
	 * Returning false means "not finished", so a caller that loops until true would never stop on
	 * a FakeOperation.
	 */
	@Override
	public boolean processOperation() {
		return false;
	}

	@Override
	public void toStringBuffer(StringBuffer stringBuffer) {

	}

	@Override
	public void logResponse(LDAPMessage responseMessage) {

	}

	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * This method creates a FakeOperation and returns it.
	 * @param distributionServer DistributionServer to use to create server operations
	 * @param networkGroup NetworkGroup to use to handle operations.
	 * @param bindDN string containing the bind dn identifier to use.
	 * @param bindPW string containing the password for bindDN
	 * @return a FakeOperation if data is valid, otherwise null.
	 */
	public static FakeOperation createFakeOperation(DistributionServer distributionServer, NetworkGroup networkGroup,
			String bindDN, String bindPW) {
		if (distributionServer == null || networkGroup == null) {
			return null;
		}

		final int LDAP_VERSION = 3;
		ClientConnection nullClientConnection = new NullClientConnection(distributionServer);
		// The null connection is pinned to the given network group before the operation is built,
		// so limit and group lookups use that group.
		nullClientConnection.setNetworkGroup(networkGroup, 1);

		FakeOperation fakeOperation = new FakeOperation(distributionServer, nullClientConnection, FakeOperation.FAKE_MESSAGE, FakeOperation.FAKE_MESSAGE_ID);
		// If either bindDN or bindPW is null, no bind request is set and the operation stays
		// unbound.
		if (bindDN != null && bindPW != null) {
			// LDAP protocol version 3 is used. The same request is given to both the operation and
			// the connection.
			final BindRequest bindRequest = new BindRequest(LDAP_VERSION, bindDN, bindPW);
			fakeOperation.setInternalBindRequest(bindRequest);
			nullClientConnection.setBindRequest(bindRequest, 0);
		}

		return fakeOperation;
	}

	/**
	 * This method creates a FakeOperation and returns it.
	 * @param distributionServer DistributionServer to use to create server operations
	 * @param networkGroup NetworkGroup to use to handle operations.
	 * @param bindDN string containing the bind dn identifier to use.
	 * @param bindPW string containing the password for bindDN
	 * @return a FakeOperation if data is valid, otherwise null.
	 */
	public static FakeOperation createFakeOperationWithBindRequestMessage(DistributionServer distributionServer, NetworkGroup networkGroup,
			String bindDN, String bindPW) {
		// Unlike createFakeOperation, this variant requires bind data and uses the bind request
		// itself as the request message.
		if (distributionServer == null || networkGroup == null || bindDN == null || bindPW == null) {
			return null;
		}

		final int LDAP_VERSION = 3;
		ClientConnection nullClientConnection = new NullClientConnection(distributionServer);
		nullClientConnection.setNetworkGroup(networkGroup, 1);

		final BindRequest bindRequest = new BindRequest(LDAP_VERSION, bindDN, bindPW);
		LDAPMessage requestMsg = new LDAPMessage(FakeOperation.FAKE_MESSAGE_ID, bindRequest);

		FakeOperation fakeOperation = new FakeOperation(distributionServer, nullClientConnection, requestMsg, FakeOperation.FAKE_MESSAGE_ID);
		fakeOperation.setInternalBindRequest(bindRequest);
		nullClientConnection.setBindRequest(bindRequest, 0);

		return fakeOperation;
	}

	/**
	 * This method creates a FakeOperation and returns it.
	 * @param distributionServer DistributionServer to use to create server operations
	 * @param bindDN string containing the bind dn identifier to use.
	 * @param bindPW string containing the password for bindDN
	 * @return a FakeOperation if data is valid, otherwise null.
	 */
	public static FakeOperation createFakeOperation(DistributionServer distributionServer, String bindDN, String bindPW) {
		if (distributionServer == null) {
			return null;
		}

		// A new NetworkGroup with a null second argument is created on every call; it is not taken
		// from the network group manager.
		NetworkGroup networkGroup = new NetworkGroup(distributionServer, null);
		return createFakeOperation(distributionServer, networkGroup, bindDN, bindPW);
	}
}
