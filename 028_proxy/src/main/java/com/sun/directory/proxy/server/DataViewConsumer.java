/*
 * Receives search result entries and references, each paired with a DataView.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;

public interface  DataViewConsumer {

    public void sendSearchEntry(LDAPMessage entryMessage, DataView offDV);

    public void sendSearchReference(LDAPMessage refMessage, DataView offDV);
}
