/*
 * Runs a single selector thread that owns every LDAP client socket handed to it, reads incoming
 * bytes and feeds them to each connection, and disconnects connections that are closed, idle, over
 * a network-group limit or failing. Connections arrive either through registerClientConnection,
 * which registers the channel directly, or through registerClientConnectionAsync, which queues
 * them for runThread to register on its own thread. handleConfigUpdate sets the select timeout,
 * idle timeout, BER size limit and write block time, and initializeConnectionHandler must run
 * before runThread so the selector and queues exist. handleServerShutdown ends the loop, after
 * which every remaining connection is disconnected.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LDAPConnectionHandlerStatCollector;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientListener;
import com.sun.directory.proxy.server.ConnectionHandler;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.server.ShutdownListener;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.ResourceDump;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;


public class LDAPConnectionHandler extends ConnectionHandler
    implements ConfigChangeListener, ShutdownListener,
               ResourceDump
{
  public static final String ATTR_MAX_BER_SIZE =
       "maxBERSize";

  /**
   * A value of -1 means no BER size limit; handleConfigUpdate also maps a configured
   * Integer.MAX_VALUE to -1.
   */
  public static final int DEFAULT_MAX_BER_SIZE = -1;

  public static final String ATTR_MAX_WAIT_TIME =
       "maxReadWaitTimeInMilliSec";

  public static final int DEFAULT_MAX_WAIT_TIME = 2000;
  public static final String ATTR_MAX_WRITE_BLOCK_TIME =
      "maxWriteBlockTimeInMilliSec";

  /**
   * 3600000 milliseconds, which is one hour.
   */
  public static final int DEFAULT_MAX_WRITE_BLOCK_TIME =
      3600000;

  public static final String ATTR_IDLE_TIMEOUT =
       "connectionIdleTimeOutInSec";

  /**
   * Stored in idleTimeOut after multiplying by 1000, so the default becomes 3,600,000.
   */
  public static final int DEFAULT_IDLE_TIMEOUT = 3600;  // seconds

  /**
   * Set by handleServerShutdown and checked once per pass of the runThread loop.
   */
  boolean shutdownRequested;
  /**
   * Shared 4096-byte read buffer for non-secure connections; it is used only inside runThread, so
   * one buffer serves every channel.
   */
  ByteBuffer   buffer;
  int          maxBERSize;
  /**
   * Select timeout for runThread; it bounds how long the loop waits before checking idle
   * connections and the pending queue.
   */
  int          maxWaitTime;
  /**
   * Held in the same unit as the seconds value multiplied by 1000, not as configured.
   */
  long         idleTimeOut;
  long         maxWriteBlockTime;
  Selector     selector;
  /**
   * Queue filled by registerClientConnectionAsync; getPendingClientConnections swaps it with
   * tempPendingClientConnections so the two lists take turns as queue and spare.
   */
  ArrayList    pendingClientConnections;
  ArrayList    tempPendingClientConnections;
  /**
   * Guards adding to the queue and swapping the queue field, so a producer never adds to a list
   * runThread is draining.
   */
  private final Object pendingLock = new Object();

  LDAPConnectionHandlerStatCollector statCollector;

  public void initializeThread(DistributionServer distribServer,
                               String name,
                               String threadType,
                               int defaultBuffSize,
                               int defaultBufPoolDepth)
  {
    super.initializeThread(distribServer, name, threadType,
                           defaultBuffSize, defaultBufPoolDepth);

    // Created here, after the base thread setup, so the collector is bound to this handler from
    // the start.
    statCollector =
         new LDAPConnectionHandlerStatCollector(distributionServer, this);
  }

  public void initializeConnectionHandler(DistributionServer distributionServer,
                                          ConfigEntry configEntry,
                                          boolean checkOnly)
       throws ConfigException
  {
    this.distributionServer = distributionServer;
    configEntryDN = configEntry.getDN();
    // Only the plain-socket read path uses this buffer; secure connections read into their own
    // buffer.
    buffer = ByteBuffer.allocate(4096);

    try
    {
      selector = Selector.open();
    }
    catch (IOException ioe)
    {
      if (Category.EXCEPTION.logsAtDebug())
      {
          Log.debug(Category.EXCEPTION, "", ioe);
      }

      // Without a selector the handler cannot run, so the failure is reported as a configuration
      // error.
      throw new ConfigException("Unable to create a selector to handle LDAP client connections:  " + ioe);
    }

    // We can grab the initial set of configuration from the config object.
    handleConfigUpdate(configEntry, checkOnly);

    // In check-only mode the configuration is only validated: no listener is registered, no queues
    // are created and the selector opened above is closed again.
    if (! checkOnly)
    {
      // We don't perform initialization if we're only checking config.

      configEntry.registerChangeListener(this);

      shutdownRequested = false;
      distributionServer.registerShutdownListener(this);

      // These lists exist only when checkOnly is false, so dump and the async registration path
      // rely on a full initialization.
      pendingClientConnections = new ArrayList();
      tempPendingClientConnections = new ArrayList();
    }
    else
    {
      try
      {
         selector.close();
      }
      catch(Exception e) {} // okay to get exception here
    }
  }

  public void runThread() {

    while (! shutdownRequested)
    {
      try
      {
        // Select the connections with any work to do, and block if
        // there are not any connections waiting.  At most, block for
        // up to maxWaitTime so we can get in other work not initiated
        // by clients (e.g., idle connections.).
        int maxTime = (maxWaitTime == Integer.MAX_VALUE ? 0 : maxWaitTime);
        selector.select(maxTime);

        // With no registered keys there is nothing to iterate, but idle checks and pending
        // registration below still run each pass.
        if (selector.keys().size() > 0)
        {
        // Iterate over the set of keys for which events are pending.
          Iterator iterator = selector.selectedKeys().iterator();
          while (iterator.hasNext())
          {
            SelectionKey key = (SelectionKey) iterator.next();

            try
            {
              // Make sure the connection is still valid and then read
              // from it.
              if (key.isValid() &&
                  (key.isReadable() || key.isWritable()))
              {
                SocketChannel socketChannel =(SocketChannel) key.channel();

                // Make sure it is connected.
                if (! socketChannel.isConnected()) {
                   // Removing the key from the selected set is needed, or the same key would be
                   // returned again by the next select.
                   iterator.remove();
                   continue;
                }

                LDAPClientConnection clientConnection =
                       (LDAPClientConnection) key.attachment();


                // assign network group if not assigned yet
	        if (clientConnection.getNetworkGroup() == null) {
                    
                    NetworkGroup ng = distributionServer.
                                 getNetworkGroupManager().
                                      getNetworkGroup(clientConnection, 
                                                      null, 
                                                      0);
		    clientConnection.setNetworkGroup(ng, 0);
                    
                    if (ng == null) {
                        clientConnection.disconnect(2,
                            "other",
                            "No network group found for client connection " +
                            clientConnection.toString());
                        // Cancelling the key drops the channel from the selector so no further
                        // events arrive for the rejected connection.
                        key.cancel();
                        iterator.remove();
                        continue;
                    }
                    else if (!clientConnection.getNetworkGroup().checkNewConnection(clientConnection)) {
                        clientConnection.disconnect(11, 
                            "admin limit exceeded",
                            "admin limit exceeded as " +
                            "defined in " + clientConnection.getNetworkGroup().toString());
                        key.cancel();
                        iterator.remove();
		        continue;
		    }
                }
                // For a secure connection the handshake must finish before any application data is
                // read; while it is incomplete the key is skipped and handled again on a later
                // event.
                if (clientConnection.isSecure()) {
                    clientConnection.initializeSSL(false);
                    if (!clientConnection.doHandshake(key)) {
			// A handshake that fails because the peer closed its inbound side is treated as a
			// client close; otherwise the key stays registered to continue the handshake.
			if (clientConnection.getSSLEngine().
				isInboundDone()) {
        		    clientConnection.disconnect(52,
            		         "closed by client",
            	                 "Error while trying to read data from the client");
			    key.cancel();
			}
			iterator.remove();
			continue; 
		    }
		} else if (!key.isReadable()) {
        	    // A non-secure key that fired only for writing is treated as a protocol error
        	    // here.
        	    clientConnection.disconnect(2,
                     	         "protocol error",
                                 "Internal error while processing  " +
                                 clientConnection.getConnectFromIP() + ":" +
                                 clientConnection.getConnectFromPort());
        	    key.cancel();
		}
                int count = 0;

                try {
                    if (clientConnection.isSecure()) {
                        // The secure read returns the byte count already placed in the
                        // connection's read buffer, and that buffer is cleared after its bytes are
                        // handed to addData.
                        count = clientConnection.read(key);
			if (count > 0) {
                            try {
                              clientConnection.addData(
                                clientConnection.getReadBuf().array(), count);
                            } catch (Exception e) {
                              if (Category.EXCEPTION.logsAtDebug()) {
                                  Log.debug(Category.EXCEPTION, "", e);
                              }

                              clientConnection.disconnect(2,
                                  "protocol error",
                                  "Uncaught exception while " +
                                      "processing request from " +
                                      clientConnection.getConnectFromIP() +
                                      ":" +
                                      clientConnection.getConnectFromPort() +
                                      " -- " + e);

                              key.cancel();
                            }
                            clientConnection.clearReadBuf();
			}
                    } else {
                        // We can keep on reading until SocketChannel.read() returns
                        // 0, but we cannot expect a LDAP message to fit entirely
                        // in this buffer, so we need to process it.
                        while ((count = socketChannel.read(buffer)) > 0) {
                          // flip is followed by addData on the first count bytes of the backing
                          // array; because the buffer is cleared after each chunk, those bytes
                          // always start at index 0.
                          buffer.flip();
                
                          // A failure while parsing the data disconnects the client, but the loop
                          // still clears the buffer and may read again from the channel.
                          try {
                            clientConnection.addData(buffer.array(), count);
                          } catch (Exception e)
                          {
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "", e);
                            }

                            clientConnection.disconnect(2,
                                  "protocol error",
                                  "Uncaught exception while " +
                                  "processing request from " +
                                  clientConnection.getConnectFromIP() +
                                  ":" +
                                  clientConnection.getConnectFromPort() +
                                  " -- " + e);

                            key.cancel();
                          }
                 
                          buffer.clear();
                        }

                    }


                    // If the read completed unsuccessfully with an
                    // unrecoverable error, then cancel the key and close
                    // the associated connection.
                    if (count < 0) {

                      clientConnection.disconnect(0,
                       "closed by client",
                       null);

                      key.cancel();
                    }
                } catch (ClosedChannelException closedEx) {
                  // connecion explicitly closed.
                  clientConnection.disconnect(2,
                   "protocol error",
                   "Uncaught exception while processing request from " +
                   clientConnection.getConnectFromIP() + ":" +
                   clientConnection.getConnectFromPort() + " -- " + closedEx);

                  key.cancel();
                } catch (OutOfMemoryError oome) {
                  // The key is not cancelled here, so the channel stays registered with the
                  // selector.
                  clientConnection.disconnect(11,
                  "admin limit exceeded",
                  "No Memory available to handle the request");
                }
              }
            } catch (Exception ex) {
              if (Category.EXCEPTION.logsAtDebug()) {
                  Log.debug(Category.EXCEPTION, "", ex);
              }

              // Catch any uncaught exceptions that got thrown while reading
              // data from a client.
              try {
                ClientConnection clientConnection =
                     (ClientConnection) key.attachment();
                clientConnection.disconnect(2,
                 "other",
                 "Exception caught while polling client connection " +
                 clientConnection.toString() + " -- " + ex);
                key.cancel();
              } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
              }
            }
            // Every processed key is removed from the selected set, whether or not it was handled
            // without error.
            iterator.remove();
          }
        } //end if (selector.keys().size() > 0)

        // See if there are any idle connections.
        manageIdleConnections();

        // see if there any new client connections
        getPendingClientConnections();
      } catch (IOException ioe) {
        if (Category.EXCEPTION.logsAtDebug()) {
          Log.debug(Category.EXCEPTION, "", ioe);
        }
      }
    }

    // The server is shutting down, so all client connections need to be
    // terminated.
    Log.debug(Category.SHUTDOWN, "Disconnecting all client connections.");
    // Runs only after the loop ends; keys without a ClientConnection attachment are skipped.
    Iterator iterator = selector.keys().iterator();
    while (iterator.hasNext())
    {
      SelectionKey key = (SelectionKey) iterator.next();
      Object attachment = key.attachment();
      if ((attachment != null) && (attachment instanceof ClientConnection))
      {
        ClientConnection connection = (ClientConnection) attachment;
        connection.disconnect(52,
                         "server shutdown",
                         "Directory proxy server is shutting down.");
      }
    }
  }

  /**
   * Logs the size of both queue lists and the number of keys registered with the selector; it
   * needs the lists created by a full initialization.
   */
  public void dump(String msg) {

     int pendingCnx = pendingClientConnections.size();
     int tempPendingCnx = tempPendingClientConnections.size();
     int selectCnx = selector.keys().size();

     Log.info(Category.DUMP, this.toString());
     Log.info(Category.DUMP,"ConnectionHandler pending connections     = " + pendingCnx);
     Log.info(Category.DUMP,"ConnectionHandler pending connections 2   = " + tempPendingCnx);
     Log.info(Category.DUMP,"ConnectionHandler connections in selector = " + selectCnx);

  }
 
  /**
   * Synchronous path: the caller's thread creates the connection and registers it with the
   * selector at once, unlike the queued async path.
   */
  public void registerClientConnection(ClientListener clientListener,
                                       SocketChannel clientSocketChannel, boolean useSSL)
       throws IOException
  {
    LDAPClientConnection clientConnection =
         new LDAPClientConnection(distributionServer, clientListener, this,
                                  clientSocketChannel,
                                  distributionServer.nextConnectionID(),useSSL);

    // The channel must be non-blocking before it can be registered with a selector.
    clientSocketChannel.configureBlocking(false);
    clientSocketChannel.register(selector, SelectionKey.OP_READ,
                                 clientConnection);

    clientConnection.statCollector.initializeStats(
            clientListener.getStatCollectorDN());

    // Wakes a select in progress so the loop returns and includes the new key on its next pass.
    selector.wakeup();

    if (Category.CONNECT.logsAtInfo())
    {
      logClientConnection(clientConnection);
    }

    // Post-connect plugins run only after the channel is registered and the statistics are
    // initialized.
    distributionServer.callPostConnectPlugins(clientConnection);
  }


  /**
   * Check if clients must be disconnected because they have
   * been idle for an excessive period of time.
   */
  public void manageIdleConnections()
  {
      // Works on an array copy of the key set so cancelling keys inside the loop does not affect
      // the iteration.
      Object[] keys = selector.keys().toArray();

      for (int i = 0; i < keys.length; i++)
      {
          // Each key's attachment is cast to ClientConnection, so every registered key is expected
          // to carry one.
          ClientConnection theConnection =
                  (ClientConnection) ((SelectionKey)keys[i]).attachment();

          // Disconnects only connections with no operations in progress; for example with the
          // default 3600 seconds, idleTimeOut is 3,600,000, so a connection last active at
          // 1,000,000 is dropped once the time passes 4,600,000.
          if ((theConnection.getPendingOperationCount() == 0) &&
              (((theConnection.getLastOpTime() + idleTimeOut) < TimeThread.getTime())))
          {
            theConnection.disconnect(11,
                      "admin limit exceeded",
                      "connection idle time-out has expired ");

            ((SelectionKey)keys[i]).cancel();
          }
      }
  }

  /**
   * Retrieves a set of references to the client connections
   * currently associated with this connection handler.
   *
   * @return  A set of references to the client connections
   *          currently associated with this connection handler.
   */
  public ClientConnection[] getClientConnections()
  {
    // The array is sized from the key set at this moment; the set can change while it is iterated.
    ClientConnection[] connections =
      new ClientConnection[selector.keys().size()] ;

    int i = 0;
    Iterator iterator = selector.keys().iterator();
    while (iterator.hasNext()) {
      try {
        connections[i] =
            (ClientConnection) ((SelectionKey) iterator.next()).attachment();
        i++;
      } catch (ConcurrentModificationException e) {
        
        if (i > 0) {
	  ClientConnection[] newConnections = new ClientConnection[i-1];
	  for (int j = 0; j < i-1 ; j++) {
		newConnections[j] = connections[j];
	  }
          return newConnections;
        }

        return new ClientConnection[0];
      } catch (ArrayIndexOutOfBoundsException e) {
        
        if (i > 0) {
	  ClientConnection[] newConnections = new ClientConnection[i-1];
	  for (int j = 0; j < i-1 ; j++) {
		newConnections[j] = connections[j];
	  }
          return newConnections;
        }

        return new ClientConnection[0];
      }
    }
    
    return connections;
  }

  public int getMaxBERSize() {
     return maxBERSize;
  }

  /**
   * After the configuration has been delivered to each connection
   * handler thread, it will need to be loaded from the ConfigEntry.
   */
  public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
  {
    // Cutoff size client requests based on BER size.
    int newMaxBERSize;
    // Each of the four attributes falls back to its default when absent; otherwise its int value
    // is read with the default passed in.
    ConfigAttribute attr = configEntry.getAttribute(ATTR_MAX_BER_SIZE);
    if (attr == null)
    {
        newMaxBERSize = DEFAULT_MAX_BER_SIZE;
    }
    else
    {
        newMaxBERSize = attr.getIntValue(DEFAULT_MAX_BER_SIZE,
                                          1,
                                          false);

        // Integer.MAX_VALUE means no limit
        if (newMaxBERSize == Integer.MAX_VALUE) newMaxBERSize = -1;
    }

    int newMaxWaitTime;
    attr = configEntry.getAttribute(ATTR_MAX_WAIT_TIME);
    if (attr == null)
    {
        newMaxWaitTime = DEFAULT_MAX_WAIT_TIME;
    }
    else
    {
        newMaxWaitTime = attr.getIntValue(DEFAULT_MAX_WAIT_TIME,
                                           1,
                                           false);

    }

    long newIdleTimeOut;
    attr = configEntry.getAttribute(ATTR_IDLE_TIMEOUT);
    if (attr == null)
    {
        newIdleTimeOut = DEFAULT_IDLE_TIMEOUT;
    }
    else
    {
        newIdleTimeOut = attr.getIntValue(DEFAULT_IDLE_TIMEOUT,
                                          1,
                                          false);
    }
	
    attr = configEntry.getAttribute(ATTR_MAX_WRITE_BLOCK_TIME);
    long newMaxWriteBlockTime;
    if (attr == null)
    {
        newMaxWriteBlockTime = DEFAULT_MAX_WRITE_BLOCK_TIME;
    }
    else
    {
        newMaxWriteBlockTime = attr.getIntValue(DEFAULT_MAX_WRITE_BLOCK_TIME,
                                           1,
                                           false);
    }

    // Values are computed in both modes but stored only when checkOnly is false, so a check leaves
    // the running settings untouched.
    if (! checkOnly)
    {
    	maxBERSize = newMaxBERSize;
    	maxWaitTime = newMaxWaitTime;
    	// The timeout is configured in seconds and multiplied here, for example 600 becomes
    	// 600,000.
    	idleTimeOut =  newIdleTimeOut * 1000;
        maxWriteBlockTime = newMaxWriteBlockTime;

    }
  }


  public void handleServerShutdown()
  {
    // Setting the flag before wakeup lets the blocked select return and the loop see the request
    // at once.
    shutdownRequested = true;
    selector.wakeup();
  }

  /**
   * Retrieves the name associated with this shutdown listener.
   * It will be used as part of the server error log message
   * issued to indicate that the shutdown has occurred.
   *
   * @return  The name associated with this shutdown listener.
   */
  public String getShutdownListenerName()
  {
    return "LDAP Connection Handler";
  }

 /**
  * Creates the client connection and queues it so that the connection
  * handler thread registers it with its selector.
  */    
  public void registerClientConnectionAsync(ClientListener clientListener,
                                       SocketChannel clientSocketChannel, boolean useSSL)
       throws IOException
  {
    // Queued path: the connection is created on the caller's thread but registered with the
    // selector later, on the runThread thread.
    LDAPClientConnection clientConnection;
    try {
        clientConnection = new LDAPClientConnection(distributionServer, clientListener, 
                                         this, clientSocketChannel,
                                         distributionServer.nextConnectionID(),
                                         useSSL);

    } catch (Exception e) {
        if (Category.EXCEPTION.logsAtDebug()) {
          Log.debug(Category.EXCEPTION, "", e);
        }
        clientConnection = null;
    }

    // If the connection could not be built, the socket channel is closed so it does not stay open
    // with no owner.
    if (clientConnection == null) {
       Log.error(Category.PROCESSING, ErrorId.UNDEFINED, "Client connection creation failed.");
       clientSocketChannel.close();
       return;
    }


   // assign network group
    NetworkGroup ng = distributionServer.
             getNetworkGroupManager().
                getNetworkGroup(clientConnection, null, 0);
    clientConnection.setNetworkGroup(ng, 0);
    // A null group is not rejected here; runThread looks up a group for any connection whose group
    // is still null when it first has events.
    if (ng != null && !clientConnection.getNetworkGroup().checkNewConnection(clientConnection)) {
        clientConnection.disconnect(11, 
            "admin limit exceeded",
            "admin limit exceeded as " +
            "defined in " + clientConnection.getNetworkGroup().toString());
	return;
    }

    // Made non-blocking before queuing because getPendingClientConnections registers the channel
    // with the selector without changing its mode.
    clientSocketChannel.configureBlocking(false);

    synchronized (pendingLock) {
       pendingClientConnections.add(clientConnection);
    }

    clientConnection.statCollector.initializeStats(clientListener.getStatCollectorDN());

    // Wakeup the select thread to get the pending client connections.
    selector.wakeup();
  }

 /** Register the pending client connections from AcceptHandler with the ConnectionHandler.
  */
 private void getPendingClientConnections() throws IOException {
    
     ArrayList theQueue;

     synchronized (pendingLock) {
         theQueue = pendingClientConnections;
         pendingClientConnections = tempPendingClientConnections;
     }

     // For each queued connection it logs, registers the channel for reads, then runs post-connect
     // plugins; a failure is only logged and the loop moves on.
     for (int i=0; i < theQueue.size(); i++) {
        LDAPClientConnection clientConnection = (LDAPClientConnection) theQueue.get(i);
      
        if (clientConnection != null) {     
           try {
              if (Category.CONNECT.logsAtInfo()) {
                    logClientConnection(clientConnection);
              }

              SocketChannel channel = clientConnection.getClientSocketChannel();
              channel.register(selector, SelectionKey.OP_READ, clientConnection);

             distributionServer.callPostConnectPlugins(clientConnection);

           } catch (Exception e) {
               if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "ClientConnection:" + clientConnection + " -- " + e);
               }
           }
       } 
    }

    // The drained list is cleared and kept as the spare for the next swap.
    theQueue.clear();
    tempPendingClientConnections = theQueue; 
 }

public long getMaxWriteBlockTime() {
    return maxWriteBlockTime;
}

  /**
   * Disconnects every connection that getClientConnections returns after a fatal error in this
   * thread.
   */
  public void onFatalException(Throwable t){

    Log.error(Category.EXCEPTION, ErrorId.UNDEFINED,
	"Fatal uncaughtException in " + getName() + ". Disconnecting all client connections.");
    ClientConnection[] cclist = getClientConnections();
    for (int cci=0; cci < cclist.length; cci++){
      cclist[cci].disconnect(1,
      "protocol error","Server Error");
    }
  }

  /**
   * Builds one line such as conn=ID client=IP:port server=host:port protocol=LDAP from a pooled
   * buffer.
   */
  private static void logClientConnection(LDAPClientConnection clientConnection) 
  {
     PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();

     // log CONNECT  message
     Socket socket = clientConnection.getClientSocketChannel().socket();
     // getCanonicalHostName may perform a reverse name lookup, so this logging can take time.
     String localHost= socket.getLocalAddress().getCanonicalHostName();
     int localPort = socket.getLocalPort();

     psb.buffer.append("conn=");
     psb.buffer.append(clientConnection.getConnectionID());
     psb.buffer.append(" client="); 
     psb.buffer.append(clientConnection.getConnectFromIP());
     psb.buffer.append(":");
     psb.buffer.append(clientConnection.getConnectFromPort());
     psb.buffer.append(" server=");
     psb.buffer.append(localHost);
     psb.buffer.append(":");
     psb.buffer.append(localPort);
     psb.buffer.append(clientConnection.isSecure() ? " protocol=LDAPS" : " protocol=LDAP");

     Log.info(Category.CONNECT, psb.buffer.toString());

     // The pooled buffer goes back to its pool once the message is logged and must not be used
     // after this.
     psb.bufferPool.releaseBuffer(psb);
  }
  
}
