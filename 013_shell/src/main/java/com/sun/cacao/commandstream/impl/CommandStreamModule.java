/*
 * Serves the command stream on a loopback server socket. start opens the socket, registers the
 * Adaptor statistics MBean, then hands the socket to a daemon acceptor thread. Each accepted
 * connection gets its own daemon thread running a Shell over the socket's streams, and is counted
 * in the Adaptor's statistics from accept until close. stop closes the socket, which makes the
 * blocked accept throw so the acceptor returns, then unregisters the MBean. A failed start calls
 * stop to undo whatever was already set up.
 */
package com.sun.cacao.commandstream.impl;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.commandstream.CommandRegistry;
import com.sun.cacao.commandstream.CommandStreamAdaptorMBean;
import com.sun.cacao.commandstream.impl.shell.Shell;
import com.sun.cacao.common.instrum.impl.InstrumForwarderStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The command stream module: listens on 127.0.0.1, on the port of its
 * "port" parameter (0 for any free port), and runs a Shell for each
 * connection, with the commands of the CommandRegistry.
 */
public class CommandStreamModule extends Module {

    private static Logger logger =
	Logger.getLogger("com.sun.cacao.commandstream");

    private ServerSocket serverSocket;

    private Adaptor adaptor;

    private ObjectName adaptorName;

    /**
     * The adaptor MBean: the statistics and the port.
     */
    public class Adaptor extends InstrumForwarderStats
	implements CommandStreamAdaptorMBean {

	public int getPort() {
	    // serverSocket is read into a local once, so a concurrent stop that sets it to null cannot
	    // break the call after the check; -1 means not listening.
	    ServerSocket s = serverSocket;
	    return s == null ? -1 : s.getLocalPort();
	}
    }

    public CommandStreamModule(DeploymentDescriptor descriptor) {
	super(descriptor);
    }

    protected void start() {
	try {
	    int port = Integer.parseInt(
		descriptor.getParameters().getProperty("port", "0"));
	    serverSocket = new ServerSocket(port, 50,
		InetAddress.getByName("127.0.0.1"));
	    adaptor = new Adaptor();
	    adaptorName = new ObjectNameFactory(CommandStreamAdaptorMBean.class)
		.getObjectName(CommandStreamAdaptorMBean.class, null);
	    getMbs().registerMBean(new StandardMBean(adaptor,
		CommandStreamAdaptorMBean.class), adaptorName);
	} catch (Exception e) {
	    stop();
	    throw new RuntimeException("Cannot start command stream: " + e, e);
	}
	// The acceptor keeps its own reference, so it ends when this socket closes even after
	// serverSocket is set to null by stop.
	final ServerSocket listening = serverSocket;
	Thread acceptor = new Thread("commandstream acceptor") {
	    public void run() {
		accept(listening);
	    }
	};
	acceptor.setDaemon(true);
	acceptor.start();
    }

    private void accept(ServerSocket listening) {
	while (!listening.isClosed()) {
	    final Socket socket;
	    try {
		socket = listening.accept();
	    } catch (IOException e) {
		return;
	    }
	    final String clientKey = socket.getInetAddress().getHostAddress()
		+ ":" + socket.getPort();
	    final Adaptor stats = adaptor;
	    stats.connectionAdd(clientKey);
	    Thread t = new Thread("commandstream " + clientKey) {
		public void run() {
		    try {
			new Shell(getMbs(), CommandRegistry.getRegistry(), stats,
			    clientKey).run(
			    socket.getInputStream(), socket.getOutputStream());
		    } catch (IOException e) {
			stats.incrFailedConnections(1);
			logger.log(Level.FINE, "Connection failed", e);
		    } finally {
			// Runs whether the Shell returns or throws, so each connectionAdd is matched by one
			// connectionRemove and the socket is always closed.
			stats.connectionRemove(clientKey);
			try {
			    socket.close();
			} catch (IOException e) {
			    // closed
			}
		    }
		}
	    };
	    t.setDaemon(true);
	    t.start();
	}
    }

    protected void stop() {
	try {
	    if (serverSocket != null) {
		serverSocket.close();
	    }
	} catch (IOException e) {
	    logger.log(Level.FINE, "Cannot close server socket", e);
	}
	serverSocket = null;
	try {
	    if (adaptorName != null) {
		getMbs().unregisterMBean(adaptorName);
	    }
	} catch (Exception e) {
	    logger.log(Level.FINE, "Cannot unregister adaptor", e);
	}
	adaptorName = null;
    }
}
