/*
 * Holds an LDAP result code and a message. The no-argument form defaults to NO_SUCH_OBJECT with a
 * null message. For example, code 50 with message "x" prints as "[Original error=50] x".
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPResultCode;

public class LDAPError
{
    public String errorMessage;
    public int errorCode;

    public LDAPError() {
        errorMessage = null;
        errorCode = LDAPResultCode.NO_SUCH_OBJECT;
    }

    public LDAPError(int errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String toString()
    {
        return "[Original error=" + errorCode + "] " + errorMessage + "";
    }
}
