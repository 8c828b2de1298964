/*
 * Passes the outcome of a TLS handshake to one BlockingLDAPClientConnection. On success it stores
 * the peer's first certificate, clears the SSL status and sets handshakeCompleted under the
 * connection's mutex, waking one waiting thread. On failure it stores the exception message as the
 * SSL status and leaves the flag unset.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.extensions.BlockingLDAPClientConnection;

import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class CustomHandshakeListener implements HandshakeCompletedListener {
        
        BlockingLDAPClientConnection clientConnection;

        public CustomHandshakeListener(BlockingLDAPClientConnection theConn)
        {
            clientConnection=theConn;
        }
        
        public void handshakeCompleted(HandshakeCompletedEvent event)
        {
            try{
                // getPeerCertificates throws when the peer was not authenticated, which sends
                // control to the catch branch with handshakeCompleted still false.
                clientConnection.setCertificate((X509Certificate)event.getPeerCertificates()[0]);
                clientConnection.setSSLStatus(null);
                synchronized(clientConnection.handshakeCompletedMutex)
                {
                    clientConnection.handshakeCompleted=true;
                    clientConnection.handshakeCompletedMutex.notify();
                }
            }
            catch (Exception ee)
            {
                clientConnection.setSSLStatus(ee.getMessage());
            }
        }
    }
