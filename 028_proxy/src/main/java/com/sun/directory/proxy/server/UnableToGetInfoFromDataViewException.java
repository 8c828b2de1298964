/*
 * Checked exception carrying an LDAP result code, OPERATIONS_ERROR unless the two-argument
 * constructor sets another, plus an optional message.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPResultCode;

public
class UnableToGetInfoFromDataViewException
      extends Exception {

    private int errorCode = LDAPResultCode.OPERATIONS_ERROR;
    private String errorStr = null;

    public UnableToGetInfoFromDataViewException()
    {
    }

    public UnableToGetInfoFromDataViewException(int errorCode_,
                String errorStr_)
    {
      errorCode = errorCode_; 
      errorStr  = errorStr_;
    }


    public int getErrorCode() {
       return errorCode;
    }

    public String getErrorStr() {
       // Without a message, as after the no-argument constructor, toString supplies the text.
       return ((errorStr == null) ? toString() : errorStr);
    }
}
