/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): opens a session to a BEEP peer over TCP. */
package org.beepcore.beep.transport.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.beepcore.beep.core.BEEPException;

public class TCPSessionCreator {
    public static TCPSession initiate(InetAddress host, int port) throws BEEPException {
        try {
            return new TCPSession(new Socket(host, port));
        } catch (IOException e) {
            throw new BEEPException("cannot connect to " + host + ":" + port + ": " + e.getMessage());
        }
    }
}
