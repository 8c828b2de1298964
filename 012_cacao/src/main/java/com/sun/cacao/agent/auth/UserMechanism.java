package com.sun.cacao.agent.auth;

import com.sun.cacao.container.impl.ContainerPrivate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * Authentication of a user by its password, against the users file of the
 * container (com.sun.cacao.users.file, one "user=password" line a user).
 * Its authentication id is "com.sun.cacao.user\u0001version\u0001role\u0001user"
 * and its password "version\u0001password"; taking a role is not offered.
 */
public class UserMechanism implements Mechanism {

    public static final String NAME = "com.sun.cacao.user";

    public static final String VERSION = "1";

    /**
     * @return the authentication id of a user
     */
    public static String encodeAuthenticationId(String user) {
	return encodeAuthenticationId(user, "");
    }

    /**
     * @return the authentication id of a user taking a role
     */
    public static String encodeAuthenticationId(String user, String role) {
	return NAME + "\u0001" + VERSION + "\u0001" + role + "\u0001" + user;
    }

    /**
     * @return the SASL password of a user password
     */
    public static String encodePassword(String password) {
	return VERSION + "\u0001" + password;
    }

    public String getName() {
	return NAME;
    }

    public boolean isIdentityAsserted() {
	return false;
    }

    public CallbackInfo parse(String authenticationID, String password,
			      String[] authPieces, String[] passwdPieces)
	throws SecurityException {
	if (authPieces.length != 4 || passwdPieces.length != 2) {
	    throw new SecurityException("Invalid user authentication");
	}
	if (authPieces[2].length() != 0) {
	    throw new SecurityException("Role " + authPieces[2]
		+ " cannot be taken");
	}
	String user = authPieces[3];
	String file = ContainerPrivate.getProperty("com.sun.cacao.users.file");
	if (file == null) {
	    throw new SecurityException("No users file");
	}
	Properties users = new Properties();
	try {
	    InputStream in = new FileInputStream(file);
	    try {
		users.load(in);
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    throw new SecurityException("Cannot read users file: "
		+ e.getMessage());
	}
	String expected = users.getProperty(user);
	if (expected == null || !MessageDigest.isEqual(expected.getBytes(),
	    passwdPieces[1].getBytes())) {
	    throw new SecurityException("Invalid user or password for " + user);
	}
	Subject subject = new Subject();
	subject.getPrincipals().add(new UserPrincipal(user));
	subject.getPublicCredentials().add(new Credential(authenticationID));
	subject.getPrivateCredentials().add(new Credential(password));
	return new CallbackInfo(subject, false);
    }
}
