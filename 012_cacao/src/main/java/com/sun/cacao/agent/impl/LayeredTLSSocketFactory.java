/*
 * Wraps another SSLSocketFactory so that each socket it creates is a TLSSocket around the socket
 * that the wrapped factory returns. Cipher suite queries and the listed socket calls go straight
 * to the wrapped objects. The one change is in getSession, whose returned proxy refuses
 * getPeerCertificateChain with SSLPeerUnverifiedException and passes every other session call
 * through. Handshake, streams and settings therefore behave as on the real TLS socket.
 */
package com.sun.cacao.agent.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of the JMXMP TLS profile on the server side. The
 * profile asks the TLS session for the client certificate chain in the old
 * javax.security.cert form, which Java 15 and later no longer give: the
 * sockets of this factory answer that request as a session without client
 * certificate does, and pass everything else to the real TLS socket.
 */
public class LayeredTLSSocketFactory extends SSLSocketFactory {

    /**
     * The real factory: every createSocket overload delegates to it and casts the result to
     * SSLSocket, so it must hand back SSL sockets or a ClassCastException follows.
     */
    private final SSLSocketFactory factory;

    public LayeredTLSSocketFactory(SSLSocketFactory factory) {
	this.factory = factory;
    }

    public String[] getDefaultCipherSuites() {
	return factory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
	return factory.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket, passing autoClose through to the wrapped
     * factory unchanged.
     */
    public Socket createSocket(Socket s, String host, int port,
			       boolean autoClose) throws IOException {
	return new TLSSocket((SSLSocket) factory.createSocket(s, host, port,
	    autoClose));
    }

    public Socket createSocket(String host, int port) throws IOException {
	return new TLSSocket((SSLSocket) factory.createSocket(host, port));
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
	return new TLSSocket((SSLSocket) factory.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress local,
			       int localPort) throws IOException {
	return new TLSSocket((SSLSocket) factory.createSocket(host, port,
	    local, localPort));
    }

    public Socket createSocket(InetAddress host, int port, InetAddress local,
			       int localPort) throws IOException {
	return new TLSSocket((SSLSocket) factory.createSocket(host, port,
	    local, localPort));
    }

    /**
     * Holds the real socket and overrides each listed method to forward to it; its own inherited
     * Socket state is never connected, so a Socket method not overridden here is not forwarded to
     * s.
     */
    private static class TLSSocket extends SSLSocket {

	private final SSLSocket s;

	TLSSocket(SSLSocket s) {
	    this.s = s;
	}

	/**
	 * Builds a new proxy on each call around the current session of s; the handler keeps no state
	 * of its own, so every returned session intercepts the same way.
	 */
	public SSLSession getSession() {
	    final SSLSession session = s.getSession();
	    return (SSLSession) Proxy.newProxyInstance(
		SSLSession.class.getClassLoader(),
		new Class[] { SSLSession.class }, new InvocationHandler() {
		    public Object invoke(Object p, Method m, Object[] args)
			throws Throwable {
			// Matched by name only, so any overload of that name is refused, and the real session
			// is not consulted.
			if (m.getName().equals("getPeerCertificateChain")) {
			    throw new SSLPeerUnverifiedException(
				"peer certificates not given in this form");
			}
			// Reflection wraps whatever the real session throws in InvocationTargetException;
			// unwrapping rethrows the original exception, so callers see the same exception types
			// as from the session itself.
			try {
			    return m.invoke(session, args);
			} catch (InvocationTargetException e) {
			    throw e.getTargetException();
			}
		    }
		});
	}

	/**
	 * The following methods forward one to one to s, so cipher suites, protocols, client-auth
	 * settings, streams, timeouts and addresses are those of the real TLS socket.
	 */
	public String[] getSupportedCipherSuites() { return s.getSupportedCipherSuites(); }
	public String[] getEnabledCipherSuites() { return s.getEnabledCipherSuites(); }
	public void setEnabledCipherSuites(String[] v) { s.setEnabledCipherSuites(v); }
	public String[] getSupportedProtocols() { return s.getSupportedProtocols(); }
	public String[] getEnabledProtocols() { return s.getEnabledProtocols(); }
	public void setEnabledProtocols(String[] v) { s.setEnabledProtocols(v); }
	public void addHandshakeCompletedListener(HandshakeCompletedListener l) { s.addHandshakeCompletedListener(l); }
	public void removeHandshakeCompletedListener(HandshakeCompletedListener l) { s.removeHandshakeCompletedListener(l); }
	public void startHandshake() throws IOException { s.startHandshake(); }
	public void setUseClientMode(boolean v) { s.setUseClientMode(v); }
	public boolean getUseClientMode() { return s.getUseClientMode(); }
	public void setNeedClientAuth(boolean v) { s.setNeedClientAuth(v); }
	public boolean getNeedClientAuth() { return s.getNeedClientAuth(); }
	public void setWantClientAuth(boolean v) { s.setWantClientAuth(v); }
	public boolean getWantClientAuth() { return s.getWantClientAuth(); }
	public void setEnableSessionCreation(boolean v) { s.setEnableSessionCreation(v); }
	public boolean getEnableSessionCreation() { return s.getEnableSessionCreation(); }
	public InputStream getInputStream() throws IOException { return s.getInputStream(); }
	public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
	/**
	 * Closing closes the real socket, and isClosed then reports its state.
	 */
	public void close() throws IOException { s.close(); }
	public boolean isClosed() { return s.isClosed(); }
	public boolean isConnected() { return s.isConnected(); }
	public InetAddress getInetAddress() { return s.getInetAddress(); }
	public InetAddress getLocalAddress() { return s.getLocalAddress(); }
	public int getPort() { return s.getPort(); }
	public int getLocalPort() { return s.getLocalPort(); }
	public SocketAddress getRemoteSocketAddress() { return s.getRemoteSocketAddress(); }
	public SocketAddress getLocalSocketAddress() { return s.getLocalSocketAddress(); }
	public void setSoTimeout(int t) throws SocketException { s.setSoTimeout(t); }
	public int getSoTimeout() throws SocketException { return s.getSoTimeout(); }
	public void setTcpNoDelay(boolean v) throws SocketException { s.setTcpNoDelay(v); }
	public void setKeepAlive(boolean v) throws SocketException { s.setKeepAlive(v); }
	public void shutdownInput() throws IOException { s.shutdownInput(); }
	public void shutdownOutput() throws IOException { s.shutdownOutput(); }
	public String toString() { return s.toString(); }
    }
}
