/*
 * Caches one remote management connector per server identity (host, port, agent flag, uid and
 * server type) and hands out its DS or DPS proxy with a use count. A lookup runs on a helper
 * thread bounded by the connect timeout. The helper either reuses a cached entry after a liveness
 * probe, or opens a new connector and publishes it under the pool lock. Each releaseServerMBean
 * call lowers the count, and at zero a watchdog thread waits the non-use delay, then closes the
 * connector unless a new lookup has raised the count and interrupted it. The three tables share
 * one key and are changed together while holding the pool's monitor.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.nquickclient.NquickClient;
import com.sun.directory.nquickclient.NquickConnector;

import java.io.IOException;
import java.net.ConnectException;
import java.security.KeyStoreException;
import java.util.Enumeration;
import java.util.Hashtable;

public class NquickPool
{

	private ADSCache _adsCache=null;

	/////// Pool
	Hashtable _serverList = new Hashtable();
	/**
	 * Number of lookups for each key not yet matched by a release; zero means the entry is idle
	 * and its watchdog is pending.
	 */
	Hashtable _serverListCount = new Hashtable();
	/**
	 * Holds a watchdog for a key only while that key's count is zero.
	 */
	Hashtable _serverWatchDog = new Hashtable();
	NquickClient _NquickClient = null;

	private static final String TYPE_DS = "DS";
	private static final String TYPE_DPS = "DPS";
        // time granted to an interrupted connecting thread to finish
        private static final long BACKUP_JOIN_TIME = 10000;

	/**
	 * timeout befors asking to close an AgentConnector
	 */
	public static long NONUSE_TIMEOUT = 10000;


	/**
	 * The field is static, so this changes the idle delay for every pool, and only for watchdogs
	 * started afterwards, since each one copies the value when created.
	 */
	public void setTimeout(long millis){
		NONUSE_TIMEOUT = millis;
	}

	public long getTimeout(){
		return NONUSE_TIMEOUT;
	}

	/**
	* timeout befors giving up a connection try
	*/
	private long _connectTimeout = 10000;

	/**
	 * Bounds the first wait in getServerMBean; a lookup can still take this plus BACKUP_JOIN_TIME
	 * before failing.
	 */
	public void setConnectTimeout(long millis){
		_connectTimeout = millis;
	}

	public long getConnectTimeout(){
		return _connectTimeout;
	}

	public NquickPool(ADSCache adsCache) throws KeyStoreException {
		_adsCache = adsCache;
		_NquickClient = NquickClient.getClient();
	}

	public DPSMBean getDPSMBean(
					String host,
					int port,
					boolean useAgentV6,
					String uid,
					String password)
	throws NquickCertificateException, IOException  {

		return (DPSMBean)getServerMBean(host,
                                    port,
                                    useAgentV6,
                                    uid,
                                    password,
                                    TYPE_DPS);
	}

	public DSMBean getDSMBean(
				String host,
				int port,
				boolean useAgentV6,
				String uid,
				String password)
  	throws NquickCertificateException, IOException {
		return (DSMBean)getServerMBean(host,
                                port,
                                useAgentV6,
                                uid,
                                password,
                                TYPE_DS);
  }

  /**
   * Runs getSyncServerMBean on a new thread and returns its result or rethrows its exception.
   * Example: with both waits at their defaults of 10000 ms, a hung connect makes the caller wait
   * about 20 s before a ConnectException.
   */
  private ServerMBean getServerMBean(
        final String host,
        final int port,
        final boolean useAgentV6,
        final String uid,
        final String password,
        final String type)
  throws NquickCertificateException, IOException {

    // Held per call so that a result or exception from another call is never returned.
    final ServerMBean[] serverResult = new ServerMBean[1];
    final NquickCertificateException[] nqceResult = new NquickCertificateException[1];
    final IOException[] ioeResult = new IOException[1];
    final RuntimeException[] reResult = new RuntimeException[1];

    Thread t = new Thread(
      new Runnable() {
        public void run() {
          try {
            serverResult[0] =
              getSyncServerMBean(
                 host,
                 port,
                 useAgentV6,
                 uid,
                 password,
                 type);

          } catch (NquickCertificateException nqce) {
            nqceResult[0] = nqce;
          } catch(IOException ioe) {
            ioeResult[0] = ioe;
          } catch(RuntimeException re) {
            reResult[0] = re;
          }
        }
      });

      try {
        t.start();
        // If the calling thread is interrupted while waiting, the trace is printed and the alive
        // check below decides the outcome.
        t.join(getConnectTimeout());
      } catch (InterruptedException x) {
        x.printStackTrace();
      }

      // The ConnectException is thrown even if the worker finishes during the second wait, so any
      // result it produced is not returned to this caller.
      if (t.isAlive()) {
        t.interrupt();
        // give the interrupted thread up to BACKUP_JOIN_TIME to finish
        try {
          t.join(BACKUP_JOIN_TIME);
        } catch (InterruptedException x) {
          x.printStackTrace();
        }
        throw new ConnectException("Connection timed out");
      }

      if (nqceResult[0]!=null) throw nqceResult[0];
      if (ioeResult[0]!=null) throw ioeResult[0];
      if (reResult[0]!=null) throw reResult[0];

      return serverResult[0];
  }


  /**
   * Returns a cached proxy or builds a new one; each successful return adds one to the key's count
   * and should be paired with releaseServerMBean. The connector is opened outside the lock, so a
   * slow connect does not block lookups of other keys.
   */
  ServerMBean getSyncServerMBean(
				String host,
				int port,
				boolean useAgentV6,
				String uid,
				String password,
                String type)
    throws NquickCertificateException, IOException {
		RemoteServer server = null;
		// Equality uses only the canonical string, and the password is not part of it, so a later
		// call with another password for the same uid gets the cached connector.
		RemoteServer key = new RemoteServer(host,port,useAgentV6,uid,type);
		server = (RemoteServer)_serverList.get(key);

		if (server==null) {
			RemoteServer remoteServer =
			new RemoteServer(host,port,useAgentV6,uid,type);

			NquickConnector nquickConnector = null;

			nquickConnector =
				_NquickClient.getConnectorSystemAuthentication(
							    host,
							    port,
							    useAgentV6,
							    _adsCache.getTrustStore(),
							    uid,
							    password
							    );

			remoteServer.connector = nquickConnector;

            // Any type other than "DS" gets a DPS proxy.
            if (type.equals(TYPE_DS)) {
                    remoteServer.serverProxy = nquickConnector.getDSMBean();
            } else {
                    remoteServer.serverProxy = nquickConnector.getDPSMBean();
            }

	        synchronized (this){
	            // Rechecked under the lock because a concurrent call may have published the same
	            // key while this one was connecting.
	            if (_serverList.get(key) == null) {
	                _serverList.put(key,remoteServer);
	                _serverListCount.put(key,new Integer(1));


	                return remoteServer.serverProxy;
	            }
	        }
	        // Another call cached this key first; the entry built here is dropped.
	        _NquickClient.releaseConnector(nquickConnector);
	        return getSyncServerMBean(host,port,useAgentV6,uid,password,type);

		} else {
			// testing connectivity
			try {
			  // Liveness probe: any exception from this remote call counts as a dead connection.
			  server.connector.getJmxConnector()
				.getMBeanServerConnection().getDefaultDomain();
			}catch(Exception e){
				// releasing connector
				synchronized (this){

					_NquickClient.releaseConnector(server.connector);

					// The entry is torn down whatever its count; a sleeping watchdog is
					// interrupted so it never closes a removed entry.
					ServerMBeanWatchDog wd = (ServerMBeanWatchDog)_serverWatchDog.get(key);
					if (wd != null){
							wd.interrupt();
							_serverWatchDog.remove(key);
					}
					_serverList.remove(key);
					_serverListCount.remove(key);

				}
				// Retries through the timed path, so the reconnect runs on another helper thread
				// with a fresh connect timeout, adding to the caller's total wait.
				return getServerMBean(host,port,useAgentV6,uid,password,type);
			}

			synchronized (this){
			// Identity check: a failed probe in another call or the watchdog may have removed or
			// replaced the entry between the lookup and this lock.
			if (_serverList.get(key) == server){
			Integer count = (Integer)_serverListCount.get(key);

			_serverListCount.put(key,new Integer(count.intValue()+1));
			// A previous count of 0 means the entry was idle with a watchdog sleeping;
			// interrupting it makes its run return without closing the connector.
			if (count.intValue()==0){
                                ServerMBeanWatchDog wd = (ServerMBeanWatchDog)_serverWatchDog.get(key);
				wd.interrupt();
				_serverWatchDog.remove(key);
			}
			return server.serverProxy;
			}
			}
			// The entry was released or replaced after it was looked up.
			return getSyncServerMBean(host,port,useAgentV6,uid,password,type);
		}
	}

	/**
	 * Finds the entry by reference equality of its proxy in a linear scan; a proxy not in the pool
	 * is ignored. Example: two lookups then two releases move the count 2 to 1 to 0, and only the
	 * release that sees 1 starts a watchdog.
	 */
	public synchronized void releaseServerMBean(ServerMBean server){
		RemoteServer key = null;
		boolean found = false;

		Enumeration e = _serverList.keys();
		while(e.hasMoreElements()){
			key = (RemoteServer)e.nextElement();
			RemoteServer k = (RemoteServer)_serverList.get(key);
			ServerMBean curSer = k.serverProxy;
			if (server==curSer){
				found = true;
				break;
			}
		}
		if (!found){
			return;
		}
		Integer count = (Integer)_serverListCount.get(key);
		_serverListCount.put(key,new Integer(count.intValue()-1));
		// count still holds the value from before the decrement.
		if(count.intValue() == 1){
			ServerMBeanWatchDog wd =
				new ServerMBeanWatchDog(key,NONUSE_TIMEOUT,this);
			_serverWatchDog.put(key,wd);
		}
	}

	public void dump(){
	 System.out.println("");
	 System.out.println("");
	 System.out.println("Remote Server referenced  in the pool");
	 System.out.println("-------------------------------------");
	}

	/**
	 * Serves both as the table key and as the cached value; connector and serverProxy are filled
	 * only on the stored instance.
	 */
	private class RemoteServer {
		String canonical = null;
		String host = null;
		String uid = null;
		int port = 0;
		boolean useAgentV6 = true;
                String type =null;
		NquickConnector connector = null;
                ServerMBean serverProxy = null;

        public RemoteServer(String host,
                int port,
                boolean useAgentV6,
                String uid,
                String type){
			this.host = host;
			this.port = port;
			this.useAgentV6 = useAgentV6;
			this.uid = uid;
                        this.type = type;
			this.canonical = host+":"+port+":"+useAgentV6+":"+uid+":"+type;
		}



		public boolean equals(Object o){
				RemoteServer a = (RemoteServer)o;
				return canonical.equals(a.canonical);
		}

		public int hashCode(){
				return canonical.hashCode();
		}
	}

	/**
	 * Started from its constructor, which is called only inside releaseServerMBean while the pool
	 * monitor is held.
	 */
	private class ServerMBeanWatchDog extends Thread {
		RemoteServer key;
		long millis;
		NquickPool pool;
		public ServerMBeanWatchDog(RemoteServer key,long millis,NquickPool pool){
				this.key = key;
				this.millis = millis;
				this.pool = pool;
				start();
		}

		public void run(){
			try{
				// An interrupt here means the entry was reused or torn down, so the thread leaves
				// the pool untouched.
				sleep(millis);
			}catch(InterruptedException e){
				return;
			}
			synchronized(pool){
				Integer count = (Integer)_serverListCount.get(key);
				// A lookup may have raised the count after the sleep ended but before this lock
				// was taken; its interrupt then comes too late, so this check keeps the entry.
				if (count.intValue()!=0){
					return;
				}

				// The connector is closed and all three table entries are removed, so the next
				// lookup for this key opens a fresh connector.
				_NquickClient.releaseConnector(
					((RemoteServer)pool._serverList.get(key)).connector
					);

				pool._serverList.remove(key);
				pool._serverListCount.remove(key);
				pool._serverWatchDog.remove(key);
			}
		}
	}
}
