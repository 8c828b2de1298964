/*
 * Exposes up to three monitor sessions (threshold, performance, alarm) and an optional alarm
 * notification server as SOAP web services on one built-in HTTP server. The constructor and
 * setters only store settings in fields. start() builds an Endpoint for each bound session, binds
 * an HttpServer to the address from computeAddress(), publishes each endpoint under its URL
 * suffix, then starts the server. A non-null server field is the running flag that stop(), the URL
 * getters and every setter test. Settings changed while running only set restartNeeded and take
 * effect on restart(), which stops and then starts.
 */
package com.sun.management.oss.ws.adaptor;

import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;
import com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession;
import com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession;
import com.sun.management.oss.ws.fm.monitor.notif.server.AlarmMonitorNotifServerWSPortImpl;
import com.sun.management.oss.ws.fm.monitor.server.AlarmMonitorWSPortImpl;
import com.sun.management.oss.ws.pm.measurement.server.PerformanceMonitorWSPortImpl;
import com.sun.management.oss.ws.pm.threshold.server.ThresholdMonitorWSPortImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.NotificationBroadcaster;
import javax.xml.ws.Endpoint;

public class OssjWSAdaptor
	implements OssjWSAdaptorMBean {
	
	public OssjWSAdaptor(int port,
	                     JVTThresholdMonitorSession tmSession,
	                     JVTPerformanceMonitorSession pmSession,
	                     JVTAlarmMonitorSession fmSession,
	                     NotificationBroadcaster fmNotifier,
	                     URL fmNotifClientWsdl) {
		
		// The notifier and the client WSDL must be given together or both be null; for example, a
		// notifier with a null WSDL is rejected here.
		if ((fmNotifier != null) && (fmNotifClientWsdl == null) ||
		    (fmNotifier == null) && (fmNotifClientWsdl != null))
			throw new IllegalArgumentException("Non consistent parameters");
		
		this.port = port;
		this.tmSession = tmSession;
		this.pmSession = pmSession;
		this.fmSession = fmSession;
		this.fmNotifier = fmNotifier;
		this.fmNotifClientWsdl = fmNotifClientWsdl;
	}
	
	public void start() {
		// Calling start while running does nothing, so a second call never binds a second server
		// on the same port.
		if (isStarted()) {
			return;
		} 
		
		/*
		 * First create the endpoints, so that a possible exception is raised
		 * before starting the HTTP server.
		 */
		Endpoint thresholds = null;
		Endpoint performance = null;
		Endpoint alarms = null;
		Endpoint fmNotifiers = null;
		try {
			if (tmSession != null) { 
				// An endpoint is created only for a bound session, and every endpoint uses the
				// SOAP-over-HTTP binding URI.
				thresholds = 
					Endpoint.create(new URI("http://schemas.xmlsoap.org/wsdl/soap/http").toString(), 
													new ThresholdMonitorWSPortImpl(tmSession));
			}
			
			if (pmSession != null) { 
				performance = 
					Endpoint.create(new URI("http://schemas.xmlsoap.org/wsdl/soap/http").toString(), 
													new PerformanceMonitorWSPortImpl(pmSession));
			}
			
			if (fmSession != null) { 
				alarms = 
					Endpoint.create(new URI("http://schemas.xmlsoap.org/wsdl/soap/http").toString(), 
													new AlarmMonitorWSPortImpl(fmSession));
			}

			if ((fmNotifier != null) &&
			    (fmNotifClientWsdl != null)) {
				// The notification port is kept in a field so the client-list methods can reach it
				// after start; each start replaces it with a new instance.
				alarmMonitorNotifServerWSPortImpl =
					new AlarmMonitorNotifServerWSPortImpl(fmNotifier,
					                                      fmNotifClientWsdl);
				fmNotifiers = 
					Endpoint.create(new URI("http://schemas.xmlsoap.org/wsdl/soap/http").toString(), 
													alarmMonitorNotifServerWSPortImpl);
			}
		}
		catch(URISyntaxException e) {
			// Keeps isStarted() false, so a later start() tries again from scratch.
			server = null;
			throw new IllegalStateException("Unable to compute URI.");
		}
		
		/*
		 * Create the HTTP server.
		 */
		try	{
			// The backlog is 5. computeAddress() can throw IllegalArgumentException for an
			// unresolvable host; that is not caught here and leaves server null.
			server = HttpServer.create(computeAddress(), 5);
		}
		catch(IOException e) {
			server = null;
			throw new IllegalStateException("Could not create HTTP server");
		}
		// Each start creates a fresh fixed pool of threadCount threads; stop() casts the executor
		// back to ExecutorService to shut this pool down.
		server.setExecutor(Executors.newFixedThreadPool(threadCount));
		
		try {
			if (tmSession != null) {
				// Suffixes are never null because the setters reject null, so createContext always
				// gets a path.
				thresholds.publish(server.createContext(tmURLSuffix));
			}
			if (pmSession != null) {
				performance.publish(server.createContext(pmURLSuffix));
			}
			if (fmSession != null) {
				alarms.publish(server.createContext(fmURLSuffix));
			}
			// Published only if the notification endpoint was actually created above.
			if (fmNotifiers != null) {
				fmNotifiers.publish(server.createContext(fmNotifServerURLSuffix));
			}
		}
		catch(Throwable t) {
			// The server is stopped and dropped, so its bound socket is released after this
			// failure. It lets go of the socket only once its dispatcher has run, hence the start.
			server.start();
			server.stop(0);
			server = null;
			throw new IllegalStateException("Could not create or publish contexts: " + t.getMessage());
		}
		
		// The server starts only after every context is published, so clients never see a partial
		// set of services.
		server.start();
		
	}
	
	public void stop() {
		if (isStarted()) {
			/*
			 * Ideally, we should unpublish the various contexts... but there is
			 * no method in the API for doing that...
			 * 
			 * Should be OK by simply stopping the HTTP server
			 */
			server.stop(0);
			((ExecutorService) server.getExecutor()).shutdown();
			server = null;
			// Cleared because the next start reads every current setting again.
			restartNeeded = false;
		}
	}
	
	public void restart() {
		// Always does a full stop and start, even if nothing changed; if start throws, the adaptor
		// is left stopped.
		stop();
		start();
	}
	
	public boolean isStarted() {
		// server is non-null only between a successful start and the next stop.
		return (server != null);
	}
	
	public boolean isBoundToThresholdMonitor() {
		return (tmSession != null);
	}
	
	public boolean isBoundToPerformanceMonitor() {
		return (pmSession != null);
	}
	
	public boolean isBoundToAlarmMonitor() {
		return (fmSession != null);
	}
	
	protected String computeURLPrefix() {
		if (isStarted()) {
			InetSocketAddress address = server.getAddress();
			return "http://" + address.getHostName() + ":" + address.getPort();
		} else {
			return null;
		} 
	}
	
	public String getThresholdMonitorURL() {
		if (isStarted()) {
			String base = computeURLPrefix();
			// Depends only on the started state, not on whether a threshold session is bound.
			return base + tmURLSuffix; 
		} else {
			return null;
		} 
	}
	
	public String getPerformanceMonitorURL() {
		if (isStarted()) {
			String base = computeURLPrefix();
			return base + pmURLSuffix; 
		} else {
			return null;
		} 
	}
	
	public String getAlarmMonitorURL() {
		if (isStarted()) {
			String base = computeURLPrefix();
			return base + fmURLSuffix; 
		} else {
			return null;
		} 
	}
	
	public String getThresholdMonitorURLSuffix() {
		return tmURLSuffix;
	}

	public String getPerformanceMonitorURLSuffix() {
		return pmURLSuffix;
	}

	public String getAlarmMonitorURLSuffix() {
		return fmURLSuffix;
	}
	
	public void setThresholdMonitorURLSuffix(String suffix) {
		if (suffix == null) {
			throw new IllegalArgumentException("Null suffix.");
		} 
		
		// The new suffix is used by the next start; the running server keeps its old context path,
		// while the URL getter already reports the new one.
		this.tmURLSuffix = suffix;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public void setPerformanceMonitorURLSuffix(String suffix) {
		if (suffix == null) {
			throw new IllegalArgumentException("Null suffix.");
		} 
		
		this.pmURLSuffix = suffix;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public void setAlarmMonitorURLSuffix(String suffix) {
		if (suffix == null) {
			throw new IllegalArgumentException("Null suffix.");
		} 
		
		this.fmURLSuffix = suffix;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public int getPort() {
		return port;
	}
	
	/**
	 * No range check here; port 0 lets the system choose a free port, and the URL getters still
	 * report the real port through server.getAddress().
	 */
	public void setPort(int port) {
		this.port = port;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public int getThreadCount() {
		return threadCount;
	}
	
	public void setThreadCount(int threadCount) {
		// Zero or negative counts are rejected, since the fixed thread pool built in start needs
		// at least one thread.
		if (threadCount < 1) {
			throw new IllegalArgumentException("Number of thread should be strictly positive.");
		} 
		this.threadCount = threadCount;
		if (isStarted()) {
			restartNeeded = true;
		}
	}
	
	public void setThresholdMonitorSession(JVTThresholdMonitorSession tmSession) {
		this.tmSession = tmSession;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public void setPerformanceMonitorSession(JVTPerformanceMonitorSession pmSession) {
		this.pmSession = pmSession;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public void setAlarmMonitorSession(JVTAlarmMonitorSession fmSession) {
		this.fmSession = fmSession;
		if (isStarted()) {
			restartNeeded = true;
		}
	}

	public boolean isRestartNeeded() {
		return restartNeeded;
	}
	
	public String getBoundAddress() {
		return boundAddress;
	}

	public void setBoundAddress(String boundAddress) {
		this.boundAddress = boundAddress;
		if (isStarted()) {
			restartNeeded = true;
		}
	}
	
	protected InetSocketAddress computeAddress() {
		// A null or empty address binds the wildcard address, that is, all local interfaces.
		if ((boundAddress == null) || (boundAddress.length() == 0)) {
			return new InetSocketAddress(port);
		} 
		
		InetAddress ia = null;
		try {
			// Accepts a host name or a literal IP. A lookup failure becomes
			// IllegalArgumentException, which propagates out of start().
			ia = InetAddress.getByName(boundAddress);
		} catch(UnknownHostException e) {
			throw new IllegalArgumentException("Cannot use this address: " + boundAddress);
		}
		return new InetSocketAddress(ia, port);
	}

	public void resetAlarmMonitorNotifClientList() {
		// The port is null until a start that had both a notifier and a WSDL, so before that the
		// reset does nothing.
		if (alarmMonitorNotifServerWSPortImpl != null) {
			alarmMonitorNotifServerWSPortImpl.resetClientsList();
		}
	}
	public String getAlarmMonitorNotifServerURL() {
		if (isStarted()) {
			String base = computeURLPrefix();
			// Like the other URL getters, this depends only on the started state, not on whether a
			// notifier is bound.
			return base + fmNotifServerURLSuffix; 
		} else {
			return null;
		} 
	}
	public String getAlarmMonitorNotifServerURLSuffix() {
		return fmNotifServerURLSuffix;
	}

	public void setAlarmMonitorNotifServerURLSuffix(String suffix) {
		if (suffix == null) {
			throw new IllegalArgumentException("Null suffix.");
		} 
		this.fmNotifServerURLSuffix = suffix;
		if (isStarted()) {
			restartNeeded = true;
		}
	}
	
	public boolean isBoundToAlarmMonitorNotifier() {
		return (fmNotifier != null);
	}
	
	/**
	 * Unlike the constructor, this setter does not check the WSDL; start builds the notification
	 * endpoint only when both fields are non-null.
	 */
	public void setAlarmMonitorNotifier(NotificationBroadcaster  fmNotifier) {
		this.fmNotifier = fmNotifier;
		if (isStarted()) {
			restartNeeded = true;
		}
	}
	
	/**
	 * Returns null, not an empty array, when no notification port has been created.
	 */
	public String[] getAlarmMonitorNotifClientList() {
		if (alarmMonitorNotifServerWSPortImpl != null) {
			return alarmMonitorNotifServerWSPortImpl.getClientsList();
		} 
		return null;
	}
	
	/**
	 * Null means stopped; only start() sets it to a live server.
	 */
	protected HttpServer server = null;
	protected int port = 9876;
	protected String boundAddress = null;
	/**
	 * Size of the fixed thread pool handed to the HTTP server on each start.
	 */
	protected int threadCount = 3;
	/*
	 * URLs suffix
	 */
	protected String tmURLSuffix = "/ossjjmx/qos/ThresholdMonitor";
	protected String pmURLSuffix = "/ossjjmx/qos/PerformanceMonitor";
	protected String fmURLSuffix = "/ossjjmx/qos/AlarmMonitor";
	protected String fmNotifServerURLSuffix = "/ossjjmx/qos/AlarmMonitorNotifServer";
	/**
	 * Set only by the constructor, so it stays paired with the notifier given there.
	 */
	protected URL fmNotifClientWsdl = null;

	protected JVTThresholdMonitorSession tmSession = null;
	protected JVTPerformanceMonitorSession pmSession = null;
	protected JVTAlarmMonitorSession fmSession = null;
	protected NotificationBroadcaster fmNotifier = null;

	/*
	 * Set when a setting is changed while the server is running, so that
	 * a restart is required for it to take effect.
	 */
	protected boolean restartNeeded = false;
	/**
	 * Created in start and not cleared by stop, so client-list calls still reach the last instance
	 * after the server stops.
	 */
	protected AlarmMonitorNotifServerWSPortImpl alarmMonitorNotifServerWSPortImpl = null;
}
