/*
 * Checked exception for failing backend connections, optionally carrying the backend's LDAP
 * response in a package-visible field.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;

public class BackendConnectionException extends Exception {

  LDAPMessage responseMessage;

  public BackendConnectionException(String msg) {
    super(msg);
  }

  public BackendConnectionException(String msg, LDAPMessage responseMessage) {
    super(msg);
    this.responseMessage = responseMessage;
  }

}
