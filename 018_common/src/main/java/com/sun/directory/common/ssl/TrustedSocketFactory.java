package com.sun.directory.common.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory JNDI uses for an LDAPS context created by
 * LdapContextUtils: JNDI names it by class and calls getDefault() while the
 * context connects, in the thread that creates it, so the SSL socket factory
 * (holding the trust manager of that context) is handed over per thread.
 */
public class TrustedSocketFactory extends SocketFactory {

    /**
     * This is set by LdapContextUtils only around context creation. Threads that never set it get
     * the JVM's default SSL factory.
     */
    private static final ThreadLocal CURRENT = new ThreadLocal();

    private SSLSocketFactory inner;

    private TrustedSocketFactory(SSLSocketFactory inner) {
        this.inner = inner;
    }

    static void setCurrent(SSLSocketFactory factory) {
        CURRENT.set(factory);
    }

    public static SocketFactory getDefault() {
        SSLSocketFactory f = (SSLSocketFactory)CURRENT.get();
        // Each call builds a new wrapper that captures the factory current at that moment.
        // Clearing CURRENT afterwards leaves the opened connection unchanged.
        return new TrustedSocketFactory(f != null ? f : (SSLSocketFactory)SSLSocketFactory.getDefault());
    }

    public Socket createSocket() throws IOException {
        // This creates an unconnected socket, for callers that connect it themselves, e.g. with a
        // connect timeout.
        return inner.createSocket();
    }

    public Socket createSocket(String host, int port) throws IOException {
        return inner.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException {
        return inner.createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return inner.createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return inner.createSocket(address, port, localAddress, localPort);
    }
}
