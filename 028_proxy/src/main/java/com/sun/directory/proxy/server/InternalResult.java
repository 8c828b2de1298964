package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;

/**
 * An internal result message together with the state of its connection.
 */
public class InternalResult {

   /**
    * The returned entry
    */
   LDAPMessage resultMessage;

   /**
    * Is the connection used to get this entry still valid?
    */
   boolean connectionValid;

   /**
    * First parameter is the result message.
    * Second parameter is a boolean indicating if the connection is still valid.
    */
    public InternalResult(LDAPMessage resultMessage, boolean connectionValid) {
       // connectionValid records whether the connection used to get this message can still be
       // used.
       this.resultMessage = resultMessage;
       this.connectionValid = connectionValid;
    }

    public LDAPMessage getResultMessage() {
        return resultMessage;
    }

    public boolean connectionValid() {
        return connectionValid;
    }
}
