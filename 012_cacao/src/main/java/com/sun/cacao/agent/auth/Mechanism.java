package com.sun.cacao.agent.auth;

/**
 * A way to authenticate the clients of the connector. The SASL
 * authentication id of a client is "mechanism name\u0001..." and names the
 * mechanism checking it; its fields and those of the password are separated
 * by \u0001.
 */
public interface Mechanism {

    public String getName();

    /**
     * @return true when the client identity is asserted by its certificate
     *         rather than checked by a password
     */
    public boolean isIdentityAsserted();

    /**
     * @param authenticationID the SASL authentication id
     * @param password the SASL password
     * @param authPieces the fields of the authentication id
     * @param passwdPieces the fields of the password
     * @return the authenticated subject, with its principals and credentials
     * @throws SecurityException when the client is not authenticated
     */
    public CallbackInfo parse(String authenticationID, String password,
			      String[] authPieces, String[] passwdPieces)
	throws SecurityException;
}
