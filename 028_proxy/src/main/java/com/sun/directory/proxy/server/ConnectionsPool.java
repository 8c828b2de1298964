/*
 * Keeps the backend connections to one server in three pools by type, plus a table of connections
 * tied to forwarded client credentials. Each type has a full list, a list of free connections, and
 * two counters, all changed together under that type's own mutex. A connection enters through
 * addConnection, goes out through getNextAvailableConnection, comes back through
 * releaseConnection, and leaves through removeConnection. The bound-connection table is guarded by
 * a separate mutex. releaseBoundConnections takes that mutex before a type mutex, so any code that
 * holds both should take them in the same order.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.TimeThread;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
* <p>
* Manages the connections to a backend server.
* </p>
* <p>
* There are three connection types, used as indexes into the counters:
* 0 for bind connections, 1 for read connections and 2 for write connections.
* </p>
*/

/*
* Connections are stored in three linked lists: <code>bindConnections</code>,
* <code>readConnections</code>, and <code>writeConnections</code>.
* Connections that are free to be used are additionally stored in
* <code>availableBindConnections</code>, <code>availableReadConnections</code>
* and <code>availableWriteConnections</code>.
*/

public class ConnectionsPool
{

    // usessl flg
    boolean useSSL;

    /**
     * Number of entries in each full list, indexed by type. It goes up and down only while the
     * matching type mutex is held.
     */
    public volatile int totalConnections[] = new int[3];

    // Main storage bins.
    LinkedList bindConnections, readConnections, writeConnections;
    /**
     * Time from TimeThread.getTime() of the last bind connection added. It is written after
     * addConnection leaves the lock, and likewise for the read and write fields below.
     */
    long lastBindAdded;
    long lastReadAdded;
    long lastWriteAdded;

    // One counter for each bucket of available connections.
    public volatile int numAvailableConnections[] = new int[3];
    /**
     * Free connections of each type, taken from the head and appended at the tail. A connection
     * handed out is removed from here but stays in its full list.
     */
    LinkedList availableBindConnections, availableReadConnections, availableWriteConnections;

    // Mutex's to ensure available bucket and total connections are synced.
    final Object  bindConnectionMutex, readConnectionMutex, writeConnectionMutex;

    // This Hashtable links a ClientConnection (key) with a BoundConnection (data).
    // A BoundConnection holds a OpConnection that is forwarding credentials.
    private Hashtable boundConnections;
    /**
     * Guards boundConnections only. The no-client slot on the next line is read and written
     * without it.
     */
    private final Object boundConnectionsMutex;
    private BoundConnection boundConnectionWhenNoClientConn; // Used when the connection has no client connection.

    /**
     * Supplies the per-type maximum and the clientCredentialsForwarding setting used when
     * connections are removed.
     */
    LDAPServer server;
    private String poolname = null;

    /**
     * All six lists start empty, and the counter arrays start at zero because of Java array
     * defaults.
     */
    public ConnectionsPool(LDAPServer server, String poolname)
    {
        this.poolname = poolname;
        bindConnectionMutex  = new Object();
        readConnectionMutex  = new Object();
        writeConnectionMutex = new Object();
        boundConnectionsMutex = new Object();

        this.server = server;

        // Bind connections.
        // Keep one copy of available slots and one of total connections.
        availableBindConnections = new LinkedList();
        bindConnections          = new LinkedList();
        // Write connections.
        availableWriteConnections  = new LinkedList();
        writeConnections           = new LinkedList();
        // Read connections.
        availableReadConnections = new LinkedList();
        readConnections          = new LinkedList();

        // Table of BoundConnections keyed by ClientConnection.
        boundConnections = new Hashtable();
    }

    /**
     * Retrieve a connection assigned with client credentials.
     * If no slots are assigned to the client, then null is returned.
     *
     * @param clientConnection A ClientConnection to be assigned to a slot.
     *
     * @return OpConnection  the bound OpConnection, or null.
     */
    public OpConnection retrieveBoundConnection(
        ClientConnection clientConnection)
        throws BackendConnectionException
    {
        // A null client resolves to the single no-client slot, so this can return a connection
        // even when no client is given.
        BoundConnection boundConnection =
            retrieveBoundConnectionSlot(clientConnection);
        if (boundConnection != null) {
            return boundConnection.connection;
        }
        return null;
    }

    /**
     * Sets whether SSL is used.
     *
     */
    public void useSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    /**
     * Build a BoundConnection and assign the connection's
     * ClientConnection to the connection.
     *
     * @param connection the connection to store.
     */
    public void storeBoundConnection(OpConnection connection) {
        // When a slot already exists for the client, that slot is kept and this connection is not
        // put in the table. It is still registered with the client.
        ClientConnection clientConnection =
            connection.getClientConnection();
        BoundConnection boundConnection =
            retrieveBoundConnectionSlot(clientConnection);
        // Only the first connection stored for a client fills its slot; later calls leave it
        // unchanged.
        if (boundConnection == null) {
            boundConnection = new BoundConnection(
                clientConnection, connection);
            if (clientConnection != null) {
                synchronized (boundConnectionsMutex) {
                    boundConnections.put(clientConnection, boundConnection);
                }
            } else {
                // No client connection: keep a single
                // stored BoundConnection.
                boundConnectionWhenNoClientConn = boundConnection;
            }
        }
        // With no client there is nothing to register the connection on, so only the no-client
        // slot holds it.
        if (clientConnection != null) {
            clientConnection.registerBackendConnection(connection);
        }
    }

    /**
     * Retrieve a bound connection slot.
     * Return null if no slots are assigned to the client.
     *
     * @param clientConnection a ClientConnection.
     *
     * @return BoundConnection a stored BoundConnection.
     */
    public BoundConnection retrieveBoundConnectionSlot(
        ClientConnection clientConnection)
    {
        // Hashtable rejects null keys, so the no-client case is kept in its own field instead of
        // the table.
        if (clientConnection == null) {
            return boundConnectionWhenNoClientConn;
        } else {
            synchronized (boundConnectionsMutex) {
                return (BoundConnection)boundConnections.get(
                    clientConnection);
            }
        }
    }

    /**
     * Drops whatever slot is keyed by this connection's client, even if that slot holds a
     * different connection.
     */
    public void releaseBoundConnectionSlot(OpConnection connection) {
        if (boundConnections != null) {
            ClientConnection clientConnection =
                connection.getClientConnection();

            if (clientConnection != null) {
                synchronized (boundConnectionsMutex) {
                    boundConnections.remove(clientConnection);
                }
            }
            else {
                boundConnectionWhenNoClientConn = null;
            }
        }
        // The client link is cleared only after the removal, because the removal needs it to find
        // the key.
        connection.setClientConnection(null);
    }

    /**
     * Compares the full list size, busy plus free, with the server maximum. For example, 10 read
     * connections against a maximum of 10 gives true. An unknown type never counts as full.
     */
    public boolean sizeLimitReached(int type) {
        switch (type) {
        case 0:
            return (bindConnections.size() >=
                    server.maxNumConnections(type));
        case 1:
            return (readConnections.size() >=
                    server.maxNumConnections(type));
        case 2:
            return (writeConnections.size() >=
                    server.maxNumConnections(type));
        default:
            return false;
        }
    }

    /*
    * Add a newly created connection to the proper connections bucket.
    * Also add it to the available connections bucket.
    */
    public void addConnection(OpConnection connection) {
        // A type outside 0 to 2 is ignored, and no list or counter changes.
        switch (connection.type) {
        case 0:
            synchronized (bindConnectionMutex) {
                availableBindConnections.add(connection);
                numAvailableConnections[0]++;
                bindConnections.add(connection);
                totalConnections[0]++;
                // Wakes one thread waiting on this mutex, if any, now that a free connection
                // exists.
                bindConnectionMutex.notify();
            }
            lastBindAdded = TimeThread.getTime();
            break;
        case 1:
            synchronized (readConnectionMutex) {
                availableReadConnections.add(connection);
                numAvailableConnections[1]++;
                readConnections.add(connection);
                totalConnections[1]++;
                readConnectionMutex.notify();
            }
            lastReadAdded = TimeThread.getTime();
            break;
        case 2:
            synchronized (writeConnectionMutex) {
                availableWriteConnections.add(connection);
                numAvailableConnections[2]++;
                writeConnections.add(connection);
                totalConnections[2]++;
                writeConnectionMutex.notify();
            }
            lastWriteAdded = TimeThread.getTime();
            break;
        default:
            break;
        }
    }

    /*
    * Remove a connection from the proper connection bucket.
    */
    public void removeConnection(OpConnection connection) {
        // Removes only from the full list. A connection still on the free list stays there until
        // taken.
        boolean result;

        switch (connection.type) {
        case 0:
            // With credential forwarding set to 1, the client's bound slot is released first. This
            // also clears the connection's client link.
            if (server.clientCredentialsForwarding == 1) {
                releaseBoundConnectionSlot(connection);
            }
            synchronized (bindConnectionMutex) {
                result = bindConnections.remove(connection);
                // The count drops only when the list really held the connection, so removing it
                // twice lowers the count once.
                if (result == true) {
                    totalConnections[0]--;
                }
            }
            break;
        case 1:
            if (server.clientCredentialsForwarding == 1) {
                releaseBoundConnectionSlot(connection);
            }
            synchronized (readConnectionMutex) {
                result = readConnections.remove(connection);
                if (result == true) {
                    totalConnections[1]--;
                }
            }
            break;
        case 2:
            if (server.clientCredentialsForwarding == 1) {
                releaseBoundConnectionSlot(connection);
            }
            synchronized (writeConnectionMutex) {
                result = writeConnections.remove(connection);
                if (result == true) {
                    totalConnections[2]--;
                }
            }
            break;
        default:
            break;

        }
    }

    /**
     * Returns the oldest free connection of the given type, or null when none is free or the type
     * is unknown.
     */
    public OpConnection getNextAvailableConnection(int type) {
        OpConnection connection;

        switch (type) {
        case 0:
            synchronized (bindConnectionMutex) {
                // A count of zero or less means nothing is free. Checking the counter instead of
                // the list keeps the two in step.
                if (numAvailableConnections[0] <= 0)
                    return null;

                numAvailableConnections[0]--;
		// Taking from the head while releases append at the tail hands out connections in
		// first-in, first-out order.
		connection = (OpConnection)availableBindConnections.remove(0);
                if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                " " +
                                "ConnectionsPool(" + server.toString() +
                                ").getNextAvailableConnection: " +
                                "numAvailableConnections[BIND_CONNECTION] " +
                                "down to  " +
                                numAvailableConnections[0]);
                return connection;
            }

        case 1:
            synchronized (readConnectionMutex) {
                if (numAvailableConnections[1] <= 0)
                    return null;

                numAvailableConnections[1]--;
                connection = (OpConnection)availableReadConnections.remove(0);
            }
            // Unlike the bind and write cases, the read case logs after leaving the lock, so the
            // printed count may already include other threads' changes.
            if (Category.BACKEND.logsAtDebug())
            Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                " "+
                                "ConnectionsPool(" + server.toString() +
                                ").getNextAvailableConnection: " +
                                "numAvailableConnections[READ_CONNECTION] " +
                                "down to  " +
                                numAvailableConnections[1]);
            return connection;

        case 2:
            synchronized (writeConnectionMutex) {
                if (numAvailableConnections[2] <= 0)
                    return null;

                numAvailableConnections[2]--;
		connection = (OpConnection)availableWriteConnections.remove(0);
                if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                " " +
                                "ConnectionsPool("+ server.toString() +
                                ").getNextAvailableConnection: " +
                                "numAvailableConnections[WRITE] " +
                                "down to  " +
                        numAvailableConnections[2]);
                return connection;
            }
        default:
            return null;
        }
    }

    /*
    * Return the next connection, regardless of whether it's been used or free.
    * Return null if there are no more connections.
    */
    public OpConnection getNextConnection(int type) {
        // Takes connections from the head of the full list, whether busy or free, and lowers the
        // total each time. It returns null once the total reaches zero. The free list and its
        // counter are left as they are.
        switch (type) {
        case 0:
            synchronized (bindConnectionMutex) {
                if (totalConnections[0] <= 0)
                    return null;
                totalConnections[0]--;
                return (OpConnection)bindConnections.remove(0);
            }

        case 1:
            synchronized (readConnectionMutex) {
                if (totalConnections[1] <= 0)
                    return null;
                totalConnections[1]--;
                return (OpConnection)readConnections.remove(0);
            }

        case 2:
            synchronized (writeConnectionMutex) {
                if (totalConnections[2] <= 0)
                    return null;
                totalConnections[2]--;
                return (OpConnection)writeConnections.remove(0);
            }

        default:
            return null;
        }
    }


    /**
     * Pairs a client connection with the backend connection that carries its forwarded
     * credentials.
     */
    private class BoundConnection {

        ClientConnection clientConnection;
        OpConnection connection;

        public BoundConnection(ClientConnection clientConnection,
                               OpConnection connection) {
            this.clientConnection = clientConnection;
            this.connection = connection;
        }

        public ClientConnection getClientConnection() {
            return clientConnection;
        }
    }


	/**
	 * Used for releasing bind, read and write connections.
	 * The connection is ONLY released if it is a member of the pool.
	 */
    public void releaseConnection(OpConnection connection)
    {
        // The membership test keeps a connection that was removed from the pool from coming back
        // onto the free list.
        boolean result;

        // The mutex is notified even when the connection was not in the pool. The log line runs
        // after the lock is released.
        if (connection.type == 0) {
            synchronized (bindConnectionMutex) {
                result = bindConnections.contains(connection);
                if (result == true) {
                    availableBindConnections.add(connection);
                    numAvailableConnections[0]++;
                }
                // Needed to unblock!
                bindConnectionMutex.notify();
            }

            if (Category.BACKEND.logsAtDebug())
                Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                " " +
                                "ConnectionsPool(" + server.toString() +
                                ").releaseBindConnection: " +
                                "numAvailableConnections[BIND_CONNECTION] " +
                                "up to  " +
                                numAvailableConnections[0]);
        } else if (connection.type == 1) {
            synchronized (readConnectionMutex) {
                result = readConnections.contains(connection);
                if (result == true) {
                    availableReadConnections.add(connection);
                    numAvailableConnections[1]++;
                }
                // Needed to unblock!
                readConnectionMutex.notify();
            }

            if (Category.BACKEND.logsAtDebug())
                Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                " " +
                                "ConnectionsPool(" + server.toString() +
                                ").releaseReadConnection: " +
                                "numAvailableConnections[READ_CONNECTION] " +
                                "up to  " +
                                numAvailableConnections[1]);
        } else if (connection.type == 2) {
            synchronized (writeConnectionMutex) {
                result = writeConnections.contains(connection);
                if (result == true) {
                    availableWriteConnections.add(connection);
                    numAvailableConnections[2]++;
                }
                // Needed to unblock!
                writeConnectionMutex.notify();
            }

            if (Category.BACKEND.logsAtDebug())
                Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                " " +
                                "ConnectionsPool(" + server.toString() +
                                ").releaseWriteConnection: " +
                                "numAvailableConnections[WRITE_CONNECTION] " +
                                "up to  " +
                                numAvailableConnections[2]);
        }
    }

    /**
     * Same as resetPool but without taking any mutex, so the caller must already hold the type's
     * mutex. Only the lists are emptied. A type outside 0 to 2 clears no list, and then throws
     * ArrayIndexOutOfBoundsException at the counter reset, since the arrays have length 3.
     */
    public void resetPool_nomutex(int type) {
        if (type == 0) {
                availableBindConnections.clear();
                bindConnections.clear();
        }
        if (type == 1) {
                availableReadConnections.clear();
                readConnections.clear();
        }
        if (type == 2) {
                availableWriteConnections.clear();
                writeConnections.clear();
        }
        // Both counters are zeroed to match the now-empty lists.
        numAvailableConnections[type] = 0;
        totalConnections[type] = 0;
    }

    /**
     * Empties both lists of one type and zeroes its counters under that type's mutex. A type
     * outside 0 to 2 does nothing.
     */
    public void resetPool(int type) {
        if (type == 0) {
            synchronized (bindConnectionMutex) {
                availableBindConnections.clear();
                bindConnections.clear();
                numAvailableConnections[type] = 0;
                totalConnections[type] = 0;
            }
        }
        if (type == 1) {
            synchronized (readConnectionMutex) {
                availableReadConnections.clear();
                readConnections.clear();
                numAvailableConnections[type] = 0;
                totalConnections[type] = 0;
            }
        }
        if (type == 2) {
            synchronized (writeConnectionMutex) {
                availableWriteConnections.clear();
                writeConnections.clear();
                numAvailableConnections[type] = 0;
                totalConnections[type] = 0;
            }
        }
    }

    /**
     * Empties the bound table. A connection still in use is marked invalid instead of being
     * returned. An idle one is appended to its type's free list with no membership check. The
     * no-client slot is left alone.
     */
    public void releaseBoundConnections() {
        synchronized (boundConnectionsMutex) {
            Iterator iterator = boundConnections.values().iterator();

            while (iterator.hasNext()) {
                BoundConnection boundConnection =
                    (BoundConnection)iterator.next();
                OpConnection connection = boundConnection.connection;
                // A connection still carrying an operation can't be shared yet, so it is
                // invalidated rather than put back on the free list.
                if (connection.used()) {
                    if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                 " " + "Marking in-use bound connection as invalid.");
                    connection.markAsInvalid();
                } else {
                    if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, 
		      			"[Thread "+Thread.currentThread().getName()+"] "+
                                "s_conn="+connection+
                                 " " +"Releasing bound connection.");
                    // Each type mutex is taken while boundConnectionsMutex is still held, which
                    // fixes the lock order bound table first, then type.
                    if (connection.type == 0) {
                        synchronized (bindConnectionMutex) {
                            availableBindConnections.add(connection);
                            numAvailableConnections[0]++;
                        }
                    } else if (connection.type == 1) {
                        synchronized (readConnectionMutex) {
                            availableReadConnections.add(connection);
                            numAvailableConnections[1]++;
                        }
                    } else if (connection.type == 2) {
                        synchronized (writeConnectionMutex) {
                            availableWriteConnections.add(connection);
                            numAvailableConnections[2]++;
                        }
                    }
                }
            }
            // The table is cleared only after every entry has been handled, since the iterator
            // walks its live values.
            boundConnections.clear();
        }
    }

    /**
     * Computed from the two counters. For example, a total of 5 with 2 free gives 3 busy.
     */
    public int numBusyConnections(int type)
    {
        return (totalConnections[type] - numAvailableConnections[type]);
    }

    /**
     * Logs the maximum, current and free counts for each type plus the size of the bound table.
     * List sizes are read without the mutexes, so the figures are only a snapshot.
     */
    public void dump() {
        int maxBindCnx = server.maxNumConnections(
            0);
        int maxReadCnx = server.maxNumConnections(
            1);
        int maxWriteCnx = server.maxNumConnections(
            2);

        Log.info(Category.DUMP,
                 "ConnectionPool [" + server.toString() + ":" + poolname + "] " +
                 "BIND  (max=" + maxBindCnx + " cur=" + bindConnections.size() +
                 " avail=" + availableBindConnections.size() + ") ");
        Log.info(Category.DUMP,
                 "ConnectionPool [" + server.toString() + ":" + poolname + "] " +
                 "READ  (max=" + maxReadCnx + " cur=" + readConnections.size() +
                 " avail=" + availableReadConnections.size() + ") ");
        Log.info(Category.DUMP,
                 "ConnectionPool [" + server.toString() + ":" + poolname + "] " +
                 "WRITE (max=" + maxWriteCnx + " cur=" + writeConnections.size() +
                 " avail=" + availableWriteConnections.size() + ") ");

        Log.info(Category.DUMP,
                 "ConnectionPool [" + server.toString() + ":" + poolname + "] " +
                 "Bound connections = " + boundConnections.size());
    }

}
