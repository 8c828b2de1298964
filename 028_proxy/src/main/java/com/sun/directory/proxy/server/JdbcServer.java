package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.JdbcServerStatCollector;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.TimeThread;
import com.sun.directory.proxy.util.VectorPool;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * The configuration of a backend JDBC server.
 *
 *
 */
public class JdbcServer implements ConfigChangeListener {

    /* Delegates to a driver loaded through a separate class loader. */
    private class FakeDriver implements Driver {
        private Driver driver;

        FakeDriver(Driver d) {
            driver = d;
        }

        public boolean acceptsURL(String u) throws SQLException {
            return driver.acceptsURL(u);
        }

        public java.sql.Connection connect(String u, java.util.Properties p)
            throws SQLException {
            return driver.connect(u, p);
        }

        public int getMajorVersion() {
            return driver.getMajorVersion();
        }

        public java.util.logging.Logger getParentLogger()
            throws java.sql.SQLFeatureNotSupportedException {
            return driver.getParentLogger();
        }

        public int getMinorVersion() {
            return driver.getMinorVersion();
        }

        public DriverPropertyInfo[] getPropertyInfo(String u, Properties p)
            throws SQLException {
            return driver.getPropertyInfo(u, p);
        }

        public boolean jdbcCompliant() {
            return driver.jdbcCompliant();
        }
    }

    /*
     * Supported RDBMS vendors, with the lower-case name used in config and
     * jdbc urls and a display name.
     */
    public static enum DBVendor {
        MYSQL("mysql") {
            public String toString() {
                return "MySQL";
            }
        },
        DERBY("derby") {
            public String toString() {
                return "Apache Derby";
            }
        },
        DB2("db2") {
            public String toString() {
                return "IBM DB2";
            }
        },
        ORACLE("oracle") {
            public String toString() {
                return "ORACLE";
            }
        },
        SQLSERVER("sqlserver") {
            public String toString() {
                return "Microsoft SQL Server";
            }
        },
        GENERIC("generic");

        String name;

        DBVendor(String name) {
            this.name = name;
        }

        public boolean isMySQL() {
            return equals(MYSQL);
        }

        public boolean isDerby() {
            return equals(DERBY);
        }

        public boolean isDB2() {
            return equals(DB2);
        }

        public boolean isOracle() {
            return equals(ORACLE);
        }

        public boolean isSQLServer() {
            return equals(SQLSERVER);
        }

        public boolean isGeneric() {
            return equals(GENERIC);
        }
    }

    /**
     * Jar file URL needed for jdbc driver.
     */
    public static final String ATTR_JAR_FILE = "jarURL";

    public static final String DEFAULT_JAR_FILE = "REQUIRED";

    /**
     * Class name for jdbc driver.
     */
    public static final String ATTR_DRIVER_CLASS = "driverClass";

    public static final String DEFAULT_DRIVER_CLASS = "REQUIRED";

    /**
     * Connection parameters for JDBC server.
     */
    public static final String ATTR_DB_URL = "dbUrl";

    public static final String DEFAULT_DB_URL = "REQUIRED";

    public static final String ATTR_RDBMS_DB_VENDOR = "dbVendor";

    public static final String ATTR_DB_NAME = "dbName";

    public static final String DEFAULT_DB_NAME = "REQUIRED";

    public static final String ATTR_DB_USER_NAME = "dbUser";

    public static final String DEFAULT_DB_USER_NAME = "";

    public static final String ATTR_DB_USER_PASSWORD = "dbPassword";

    public static final String DEFAULT_DB_USER_PASSWORD = "";

    /** Shutdown requested */
    public static final int STOP_REASON_SERVER_SHUTDOWN = 0;

    /** Disabled through config */
    public static final int STOP_REASON_SERVER_DISABLED = 1;

    /** No more views */
    public static final int STOP_REASON_DATAVIEW_UNAVAILABLE = 2;

    /** Backend was detected to be unavailable by the monitors */
    public static final int STOP_REASON_CONNECTION_FAILED = 3;

    /** Holds the data views registerd with this JDBC server. */
    JdbcDataView[] dataviews;

    /** Prevents concurrent access on dataviews. */
    private final Lock dataViewsLock = new ReentrantLock();

    /** Signaled when dataviews become not empty. */
    private final Condition dataViewsNotEmpty = dataViewsLock.newCondition();

    /** Lock used to signal the monitoring threads of potential connection failure. */
    private final Object connectionFailure = new Object();

    /** true if jdbc server is enabled */
    boolean enabled;

    /** Whether it applies to a config entry with configured as read-only or not */
    public boolean readOnly;

    public boolean started;

    /** Whether this server was shutdown during this run. */
    private boolean shutdown;

    ConfigEntry configEntry;

    DistributionServer distributionServer;

    /* Monitoring settings */
    boolean proactiveMonitoring;

    long monitorCheckInterval;

    /* Timeout for idle connections */
    long inactivityTimeout;

    /** number of Availableconnections  */
    public int numAvailableConnections;

    /** Connection parameters for JDBC server */
    int startNumConnections;

    public int numConnections;

    int maxNumConnections;

    int incNumConnections;

    final Object connectionMutex;

    PooledVector availableConnections;

    PooledVector connections;

    public String configEntryDN;

    JdbcMonitorThread monitoringThread;

    JdbcServerStatCollector statCollector;

    /* 0 until a configuration has been applied, 1 afterwards */
    int objectState;

    public String name;

    /* Fields used to construct the url to the jdbc server */
    String dbUrl;

    String dbUser;

    String dbName;

    String dbUserPassword;

    String fullURL;

    /** RDBMS vendor of the database */
    private DBVendor dbVendor;

    /** Flag to indicate whether transactions are supported by the database or not */
    boolean transactionsSupported = true;

    /** Specifies the modifiability of the sql db, by querying DatabaseMetaData.isReadOnly() */
    boolean isSqlDataBaseReadOnly = false;

    /** Specifies whether with statement's auto generated keys can be retrieved or not */
    boolean supportsGetGeneratedKeys = true;

    private long lastServerActivityTime;

    private long lastConnectionFailureLogTime;

    public JdbcServer(DistributionServer distributionServer,
            ConfigEntry configEntry) throws ConfigException {
        this.distributionServer = distributionServer;
        this.configEntry = configEntry;
        configEntryDN = configEntry.getNormalizedDN();
        started = false;
        connectionMutex = new Object();
        // The server name is the value of the first RDN of the configuration entry's DN.
        String[][] subjectComponents = DN.explode(configEntryDN);
        name = subjectComponents[0][1];
        // Marks the server as never configured. The first non-check handleConfigUpdate then
        // applies every connection parameter and creates the stat collector.
        objectState = STOP_REASON_SERVER_SHUTDOWN;

        configEntry.registerChangeListener(this);
    }

    public void freeConnections(JdbcConnection curBindConnection) {
        freeConnections(curBindConnection, false);
    }

    /**
     * Close the passed in JdbcConnection and free all available connections
     * @param curBindConnection
     */
    public void freeConnections(JdbcConnection curBindConnection,
            boolean renewOnly) {
        // disconnect connection for current bind
        if (curBindConnection != null) {
            curBindConnection.disconnect();
        }

        // close all connections in the connection pool
        synchronized (connectionMutex) {
            // The size is captured once and remove(0) is repeated that many times. Each closed
            // idle connection is also dropped from the full list, so numConnections stays equal to
            // connections.vector.size().
            int tmp = availableConnections.vector.size();

            // close available connections
            for (int i = 0; i < tmp; i++) {
                JdbcConnection opConn;

                opConn = (JdbcConnection) availableConnections.vector.remove(0);
                logServerClosedConnection(opConn);
                opConn.disconnect();

                // remove from connection list as well
                connections.vector.remove(opConn);

                numConnections--;
            }

            numAvailableConnections = 0;

            if (!renewOnly) {
                // close connections that are in use
                tmp = connections.vector.size();
                for (int i = 0; i < tmp; i++) {
                    JdbcConnection opConn;

                    opConn = (JdbcConnection) connections.vector.remove(0);
                    logServerClosedConnection(opConn);
                    opConn.disconnect();
                }

                // After release, connections is set to null but availableConnections is not.
                // availableConnections() still guards against an empty or released vector.
                availableConnections.vectorPool.releaseVector(availableConnections);
                connections.vectorPool.releaseVector(connections);
                connections = null;
                numConnections = 0;
            }
        }
    }

    /**
     * start server.
     */
    public synchronized boolean start() {
        if (started) {
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug(Category.BACKEND,
                        "Attempt to start JDBC server "
                                + toString()
                                + " that has already been started"
                                + " -- called by "
                                + Log.stackTraceToString(new Throwable()));
            }
            return true;
        }

        // Check if server is disabled
        if (!enabled) {
            started = false;
            // This is not a failure.
            return true;
        }

        JdbcConnection bindConnection;

        // fresh start to log activities immediately after start
        lastConnectionFailureLogTime = 0;

        // Fresh vectors are taken on every start, because a full freeConnections releases the
        // previous ones.
        availableConnections = VectorPool.getVectorPool().getVector();
        connections = VectorPool.getVectorPool().getVector();

        // verify if JDBC server can be connected to
        for (int i = 0; i < startNumConnections; i++) {
            bindConnection = createConnection();
            if (bindConnection == null) {
                Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                        "Failed to start JDBC server " + this.toString());

                // free all connections since we were not able to connect
                // to all connections
                freeConnections(bindConnection);
                started = false;
                return false;
            }

            if (i == 0) {
                // The first connection, log the configuration
                // information of this connection.
                logJDBCInfo(bindConnection);
            }

            synchronized (connectionMutex) {
                availableConnections.vector.add(bindConnection);
                numAvailableConnections++;
                connections.vector.add(bindConnection);
                numConnections++;
            }
        }

        // The flag is set before the dataviews are notified, so serverChanged() observes a started
        // server. The metadata probe then runs on a separate, throwaway connection.
        started = true;
        if (dataviews != null) {
            // notify the dataviews that the server state changed
            for (int dataViewIndex = 0; dataViewIndex < dataviews.length; dataViewIndex++) {
                dataviews[dataViewIndex].serverChanged();
            }
        }
        getAndCheckDatabaseParameters();
        return true;
    }

    private void logJDBCInfo(JdbcConnection c) {
        try {
            final DatabaseMetaData meta = c.getMetaData();
            PooledStringBuffer bckBuffer = StringBufferPool.getBufferPool().getBuffer();
            bckBuffer.buffer.append("Connected to database:");
            bckBuffer.buffer.append(meta.getDatabaseProductName());
            Log.info(Category.BACKEND, bckBuffer.buffer.toString());
            bckBuffer.buffer.delete(0, bckBuffer.buffer.length());
            bckBuffer.buffer.append("Database version: ");
            bckBuffer.buffer.append(meta.getDatabaseProductVersion());
            Log.info(Category.BACKEND, bckBuffer.buffer.toString());
            bckBuffer.buffer.delete(0, bckBuffer.buffer.length());
            bckBuffer.buffer.append("The JDBC driver :");
            bckBuffer.buffer.append(meta.getDriverName());
            Log.info(Category.BACKEND, bckBuffer.buffer.toString());
            bckBuffer.buffer.delete(0, bckBuffer.buffer.length());
            bckBuffer.buffer.append("JDBC driver version: ");
            bckBuffer.buffer.append(meta.getDriverVersion());
            Log.info(Category.BACKEND, bckBuffer.buffer.toString());
            bckBuffer.bufferPool.releaseBuffer(bckBuffer);
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            Log.error(Category.BACKEND, ErrorId.UNDEFINED,
                    "Unable to get the Metadata information for the backend "
                            + this.toString() + " -- " + e.getMessage());
        }

    }

    /**
     * register a dataview
     */
    public void registerDataView(JdbcDataView dataView) {
        JdbcDataView[] theNewSet;

        dataViewsLock.lock();
        try {
            if (dataviews != null) {
                // don't add the same dataview twice
                for (int i = 0; i < dataviews.length; i++) {
                    // Duplicates are detected with equals, and registering the same view twice is
                    // a no-op. The array is replaced rather than modified in place, so a reference
                    // already held by a reader stays consistent.
                    if (dataviews[i].equals(dataView)) {
                        return;
                    }
                }

                theNewSet = new JdbcDataView[dataviews.length + 1];
                System.arraycopy(dataviews, 0, theNewSet, 0, dataviews.length);
                theNewSet[dataviews.length] = dataView;
                dataviews = theNewSet;
            } else {
                dataviews = new JdbcDataView[1];
                dataviews[0] = dataView;
            }

            // notify waiting threads that list has changed
            dataViewsNotEmpty.signal();
        } finally {
            dataViewsLock.unlock();
        }
    }

    /**
     * unregister a dataview; stops the server when no data view is left
     */
    public void unregisterDataView(JdbcDataView dataView) {
        JdbcDataView[] theNewSet;
        int i;

        dataViewsLock.lock();
        try {
            if (dataviews == null) {
                return;
            }

            for (i = 0; i < dataviews.length; i++) {
                if (dataviews[i].equals(dataView)) {
                    if (dataviews.length == 1) {
                        dataviews = null;
                    } else {
                        theNewSet = new JdbcDataView[dataviews.length - 1];
                        for (int j = 0; j < i; j++) {
                            theNewSet[j] = dataviews[j];
                        }
                        for (int j = i + 1; j < dataviews.length; j++) {
                            theNewSet[j - 1] = dataviews[j];
                        }
                        dataviews = theNewSet;
                    }
                    break;
                }
            }
            // Also reached when the view was never registered but the list was already emptied
            // elsewhere. In that case stop() simply returns, because the server is not started.
            if (dataviews == null) {
                stop(STOP_REASON_DATAVIEW_UNAVAILABLE);
            }
        } finally {
            dataViewsLock.unlock();
        }
    }

    /**
     * Returns whether some data views are currently registered.
     *
     * @return  true if data views are currently registered and false otherwise.
     */
    boolean dataViewsRegistered() {
        dataViewsLock.lock();
        try {
            return ((dataviews != null) && dataviews.length >= 1);
        } finally {
            dataViewsLock.unlock();
        }
    }

    /**
     * Waits until some data views are registered.
     */
    void waitTillADataViewIsRegistered() throws InterruptedException {
        dataViewsLock.lock();
        try {
            // The lock is reentrant, so dataViewsRegistered can re-acquire it inside the loop. The
            // loop guards against spurious wakeups of the condition.
            while (!dataViewsRegistered()) {
                dataViewsNotEmpty.await();
            }
        } finally {
            dataViewsLock.unlock();
        }
    }

    /**
     * stop the jdbc server
     */
    public synchronized void stop(int stopReason) {
        if (!started) {
            if (enabled) {
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND,
                            "Attempt to stop JDBC server "
                                    + toString()
                                    + " that has already been stopped"
                                    + " -- called by "
                                    + Log.stackTraceToString(new Throwable()));
                }
            }
            return;
        }
        freeConnections(null);
        started = false;
        synchronized (connectionMutex) {
            // Wake up threads waiting for a connection so they see the server is stopped.
            connectionMutex.notifyAll();
        }
        if (dataviews != null) {
            // notify the data views
            for (int i = 0; i < dataviews.length; i++) {
                dataviews[i].serverChanged();
            }
        }

        // Without proactive monitoring, a connection failure is signaled
        // to the monitoring thread waiting on connectionFailure; otherwise
        // the monitoring thread is interrupted.
        if (!proactiveMonitoring && stopReason == STOP_REASON_CONNECTION_FAILED) {
            notifyConnectionFailure();
        } else if (monitoringThread != null) {
            monitoringThread.interrupt();
        }
    }

    /**
     * Notifies the monitoring threads that a connection to this jdbc server is failing.
     */
    private void notifyConnectionFailure() {
        synchronized (connectionFailure) {
            connectionFailure.notify();
        }
    }

    /**
     * Waits for a notification that there is a connection failure
     * to this jdbc server.
     *
     * @throws  InterruptedException  if the wait is interrupted.
     */
    void waitTillConnectionFailure() throws InterruptedException {
        synchronized (connectionFailure) {
            // Plain wait with no condition check. A notify sent while no thread is waiting is
            // lost, and a spurious wakeup returns early. Callers must tolerate both.
            connectionFailure.wait();
        }
    }

    /**
     * Returns whether the server was requested to shutdown or not.
     *
     * @return  true if this server was shutdown explicitly and false otherwise.
     */
    public boolean shutdownRequested() {
        return shutdown;
    }

    /**
     * Stops this jdbc server and indicates that it is requested to shutdown.
     */
    public void shutdown() {
        stop(STOP_REASON_SERVER_SHUTDOWN);
        // stop() runs before the flag is set, so a monitor woken by stop() may still see
        // shutdownRequested() return false.
        shutdown = true;
    }

    public boolean started() {
        return started;
    }

    /**
     * returns the current ConfigEntry for this jdbcserver
     */
    public ConfigEntry getConfigEntry() {
        return distributionServer.getConfigHandler().getConfigEntry(
                configEntryDN);
    }

    public String getNormalizedConfigEntryDN() {
        return configEntryDN;
    }

    public boolean readOnly() {
        return readOnly;
    }

    public boolean useProxiedAuth() {
        return false;
    }

    public boolean useProxiedAuthV1() {
        return false;
    }

    public boolean useProxiedAuthForReads() {
        return false;
    }

    public boolean useSSL() {
        return false;
    }

    /**
     * Connect to Jdbc database
     * @return the new connection, or null if connecting failed
     */
    private JdbcConnection createConnection() {
        JdbcConnection c = new JdbcConnection(this);
        try {
            c.connect();
            // Read-committed isolation is requested only while the last metadata probe reported
            // transaction support. The flag starts true, so the first connections always request
            // it.
            if (transactionsSupported) {
                c.connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            }
            return c;
        } catch (Exception e) {
            // Failures are logged at most once per monitor check interval.
            // lastConnectionFailureLogTime is reset to 0 on start, so the first failure after a
            // start is always logged.
            if ((TimeThread.getTime() - lastConnectionFailureLogTime) >= monitorCheckInterval) {
                // Don't log a connection failure more often than
                // once per monitor check interval.
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }

                Log.error(Category.CONN, ErrorId.UNDEFINED,
                        "Unable to connect to JDBC server " + this.toString()
                                + " -- " + e.getMessage());

                // remember when we logged that this connection failed
                lastConnectionFailureLogTime = TimeThread.getTime();
            }
        }

        return null;
    }

    /**
     * Allocates a connection if all current connections are busy and we haven't already allocated the max
     */
    public void allocateConnections(boolean force) {
        synchronized (connectionMutex) {
            allocateConnections_nomutex(force);
        }
        return;
    }

    /**
     * Caller must hold connectionMutex. Unless forced, the pool grows only when no idle connection
     * is left. Growth stops at the first connection failure, and the server state is not changed.
     */
    private void allocateConnections_nomutex(boolean force) {
        if ((availableConnections() > 0) && !force) {
            // There is a connection available, don't need to get one.
            return;
        }

        JdbcConnection readConnection;
        // Both limits are checked on each pass. For example, with increment 5, 28 open and a
        // maximum of 30, only two connections are added.
        for (int i = 0; i < incNumConnections
                && numConnections < maxNumConnections; i++) {
            readConnection = createConnection();
            if (readConnection == null) {
                Log.warn(Category.CONN, ErrorId.UNDEFINED,
                        "Unable to allocate supplementary connection to "
                                + this.toString() + " -- " + numConnections
                                + " available.");
                // We are attempting to fix a problem anyway, don't
                // change the state of this server
                return;
            } else {
                availableConnections.vector.add(readConnection);
                connections.vector.add(readConnection);
                numConnections++;
                numAvailableConnections++;
            }
        }
        Log.warn(Category.CONN, ErrorId.UNDEFINED, "Additional connections ( "
                + numConnections + ") allocated to " + this.toString());
    }

    /** return a valid connection. */
    public JdbcConnection getConnection(int timeout,
            ClientConnection clientConnection) {
        long timeoutTime = 0;
        JdbcConnection connection;

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "JdbcServer.getReadConnection: "
                    + this.toString());
        }

        // Loops until a connection is handed out, the timeout expires, or the server stops. Each
        // pass counts as a new request in the stats.
        while (started) {
            synchronized (connectionMutex) {

                statCollector.readConnectionsRequested++;

                // The pool grows by up to incNumConnections only when it is empty and below the
                // maximum. For example, with 5 open, an increment of 5 and a maximum of 8, three
                // connections are added.
                if (availableConnections() <= 0
                        && connections.vector.size() < maxNumConnections) {
                    allocateConnections_nomutex(false);
                }

                if (availableConnections() > 0) {
                    statCollector.readConnectionsProvided++;
                    numAvailableConnections--;
                    // for now we will get one off the head of the list.
                    connection = (JdbcConnection) availableConnections.vector.remove(0);

                    if (Category.CONN.logsAtDebug()) {
                        Log.debug(Category.CONN, "JdbcServer("
                                + this.toString() + ").getReadConnection: "
                                + "s_conn=" + connection
                                + " numAvailableConnections down to "
                                + numAvailableConnections);
                    }
                    return connection;
                }

                statCollector.readConnectionWaitsRequired++;

                // There are no connections available, and the
                // maximum number of connections has been
                // allocated.  Wait until a connection is released,
                // or a timeout has occurred.
                if (timeout == 0) {
                    try {
                        connectionMutex.wait();
                    } catch (InterruptedException ie) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ie);
                        }
                    }

                    // it went through the loop again to see if the connection was obtained or not.
                } else {
                    long now = System.currentTimeMillis();

                    if (timeoutTime == 0) {
                        if (Category.CONN.logsAtDebug()) {
                            Log.debug(Category.CONN,
                                    "Read connection pool for JDBC server "
                                            + toString()
                                            + " is empty.  Waiting up to "
                                            + timeout
                                            + " milliseconds for a connection");
                        }
                        // The deadline is fixed on the first wait, so later wakeups do not extend
                        // it. For example, timeout 500 at now=1000 gives a deadline of 1500, and a
                        // wakeup at 1300 waits only 200 more.
                        timeoutTime = now + timeout;
                    }
                    if (timeoutTime <= now) {
                        Log.warn(Category.CONN, ErrorId.UNDEFINED,
                                "Timeout occurred waiting for connection to "
                                        + this.toString());
                        statCollector.readConnectionsRefused++;
                        return null;
                    }

                    try {
                        connectionMutex.wait(timeoutTime - now);
                    } catch (InterruptedException ie) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ie);
                        }
                    }

                    // now check timeoutTime to see if the connection
                    // was obtained or the timeout happened
                }
            }
        }

        // We are not started -- in this case, we should not return a connection
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                    "Request for connection received for JDBC server "
                            + this.toString() + " that is not started.");
        }

        statCollector.readConnectionsRefused++;
        return null;
    }

    /** Release a valid connection back to the pool */
    public void releaseConnection(JdbcConnection readConnection) {
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "JdbcServer.releaseReadConnection  "
                    + "s_conn=" + readConnection);
        }

        statCollector.readConnectionsReturnedValid++;
        synchronized (connectionMutex) {
            if (connections == null || !connections.vector.contains(readConnection)) {
                // The connection was already closed when the server was stopped.
                return;
            }

            // The connection is appended at the tail while getConnection takes from the head. The
            // head therefore holds the longest-idle connection, which checkIdleConnections relies
            // on.
            availableConnections.vector.addElement(readConnection);
            numAvailableConnections++;

            // Wake up a thread waiting for an available connection.
            connectionMutex.notify();

            if (Category.BACKEND.logsAtDebug()) {
                Log.debug(Category.BACKEND, "JdbcServer("
                        + this.toString() + ").releaseConnection: "
                        + "numAvailableConnections up to  "
                        + numAvailableConnections);
            }
        }
    }

    /**
     * Check whether the jdbc backend server is really available or not
     * @return true if a connection to the server could be opened
     */
    public boolean isAvailable() {
        JdbcConnection c = createConnection();
        if (c == null) {
            return false;
        }
        c.disconnect();
        return true;
    }

    /**
     * The flags are updated only when the database reports a different value. A warning is logged
     * only for a change toward the less capable state.
     */
    private void getAndCheckDatabaseParameters() {
        final JdbcConnection testConnection = createConnection();
        if (testConnection != null) {
            try {
                final DatabaseMetaData dbMetaData = testConnection.getMetaData();
                if (dbMetaData != null) {
                    final boolean dbTransactionsSupported = dbMetaData.supportsTransactions();
                    final boolean dbIsReadOnly = dbMetaData.isReadOnly();
                    final boolean dbSupportsGetGeneratedKeys = dbMetaData.supportsGetGeneratedKeys();
                    if (dbTransactionsSupported != this.transactionsSupported) {
                        // Server's db transactions support has changed.
                        // Warn when transactions are no longer supported.
                        if (!dbTransactionsSupported) {
                            final String message = new StringBuilder().append("Transactions are not supported by the database \"").append(this.dbName)
                                    .append("\" on sql server ").append(this.dbUrl)
                                    .append(" -- Possible inconsistencies may appear in the db, ")
                                    .append("when processing an LDAP write operation requiring the ").append("execution of more than one sql statement.")
                                    .toString();
                            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                        }
                        this.transactionsSupported = dbTransactionsSupported;
                    }
                    if (dbIsReadOnly != this.isSqlDataBaseReadOnly) {
                        // Database has changed its readonly value.
                        // Warn when a read-only database backs a server
                        // configured as read-write.
                        if (dbIsReadOnly && dbIsReadOnly != this.readOnly) {
                            final String message = new StringBuilder().append("Read-Only database \"").append(this.dbName).append("\" on sql server ")
                                    .append(this.dbUrl).append(" -- LDAP write operations, handled by data views ").append("using this database, will fail.")
                                    .toString();
                            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                        }
                        this.isSqlDataBaseReadOnly = dbIsReadOnly;
                    }
                    if (dbSupportsGetGeneratedKeys != this.supportsGetGeneratedKeys) {
                        if (!dbSupportsGetGeneratedKeys) {
                            final String message = new StringBuilder()
                                    .append("Generated keys cannot be retrieved from database \"")
                                    .append(this.dbName)
                                    .append("\" on sql server ")
                                    .append(this.dbUrl)
                                    .append(" -- This may have negative impacts when processing LDAP write ")
                                    .append("operations against jdbc data views using this database.").toString();
                            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
                        }
                        this.supportsGetGeneratedKeys = dbSupportsGetGeneratedKeys;
                    }
                }
            } catch (SQLException e) {
                // Exception, print it and ignore.
                e.printStackTrace();
            } finally {
                testConnection.disconnect();
            }
        }

    }

    /**
     * Release an invalid connection and try to replace it with a new one.
     * @param readConnection
     */
    public void releaseInvalidConnection(JdbcConnection readConnection) {

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "Releasing invalid READ "
                    + "connections_conn=" + readConnection);
        }

        synchronized (connectionMutex) {
            releaseInvalidConnection_nomutex(readConnection);

            // Wake up a thread waiting for an available connection.
            connectionMutex.notify();
        }
    }

    /**
     * Caller must hold connectionMutex. The connection is counted out of numConnections whether or
     * not it was still idle. A replacement is opened only while the server is started.
     */
    private void releaseInvalidConnection_nomutex(JdbcConnection readConnection) {
        if (readConnection == null) {
            return;
        }

        // We are in the process of removing the connection
        statCollector.readConnectionsReturnedInvalid++;
        readConnection.disconnect();

        if (connections == null) {
            // The pool was already released when the server was stopped.
            return;
        }

        // remove it from the list of connections too
        connections.vector.remove(readConnection);
        numConnections--;
        if (availableConnections.vector.remove(readConnection)) {
            numAvailableConnections--;
        }

        if (!started) {
            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN, "Backend server " + this.toString()
                        + " is stopped"
                        + " -- not replacing invalid connection.");
            }
            return;
        }

        // We need to add a new connection to maintain the
        // number of connections.  Try to create a new connection.
        // If this is not possible, then consider the entire 
        // server to be unavailable so the monitor thread is
        // engaged.
        JdbcConnection newReadConnection = createConnection();
        if (newReadConnection != null) {
            numAvailableConnections++;
            numConnections++;
            availableConnections.vector.add(newReadConnection);
            connections.vector.add(newReadConnection);

            // Wake up a reader waiting for a connection.
            connectionMutex.notify();
        } else {
            String message = new StringBuilder().append(
                    "Availability check indicated that JDBC server ").append(
                    this.toString()).append(" is available, but creating a ")
                    .append("connection to it failed.  Stopping server.")
                    .toString();
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
            distributionServer.adminAlert(2000, message);

            // stop() is synchronized on this object while connectionMutex is held here.
            // freeConnections then re-enters connectionMutex, which is allowed because the monitor
            // is reentrant.
            stop(STOP_REASON_CONNECTION_FAILED);
        }
    }

    public String getAvailabilityCheckTable() {
        String availabilityCheckTable = null;

        // dataviews is not checked for null, so at least one view must be registered. The first
        // view that reports a table name is used, and null is returned if none does.
        for (JdbcDataView jdbcDataView : dataviews) {
            availabilityCheckTable = jdbcDataView.getAnyRegisteredTableName();
            if (availabilityCheckTable != null) {
                break;
            }
        }
        return availabilityCheckTable;
    }

    public int totalConnections() {
        return numConnections;
    }

    /**
     * Returns 0 before start, or if the pool vector has been released. numAvailableConnections is
     * a separate counter kept alongside it.
     */
    public int availableConnections() {
        return (availableConnections != null && availableConnections.vector != null) ? availableConnections.vector.size()
                : 0;
    }

    public void handleConfigUpdate(ConfigEntry configEntry,
            boolean checkOnly) 
        throws ConfigException {

        boolean newProactiveMonitoring;
        long newMonitorCheckInterval;
        long newInactivityTimeout;
        String newDbUrl;
        String newDbUser;
        String newDbName;
        String newDbUserPassword;
        DBVendor newDbVendor;
        boolean newEnabled;
        boolean newReadOnly;
        int newStartNumConnections = 5;
        int newMaxNumConnections = 30;
        int newIncNumConnections = 5;

        ConfigAttribute attr = configEntry.getAttribute(ATTR_JAR_FILE);
        // The jar and driver attributes are checked before anything else is read. A failure here
        // throws before any field is changed, so a rejected update leaves the running
        // configuration untouched.
        if (attr == null) {
            throw new ConfigException(
                    "No value provided for required attribute "
                            + ATTR_JAR_FILE + " in configuration entry "
                            + configEntry.getDN());
        }

        String[] jarFiles = attr.getValues();

        attr = configEntry.getAttribute(ATTR_DRIVER_CLASS);
        if (attr == null || attr.getValue() == null) {
            throw new ConfigException(
                    "No value provided for required attribute "
                            + ATTR_DRIVER_CLASS + " in configuration entry "
                            + configEntry.getDN());
        }

        try {
            int nburls = jarFiles.length;
            URL[] urls = new URL[nburls];
            for (int i = 0; i < nburls; i++) {
                urls[i] = new URL(jarFiles[i]);
            }
            URLClassLoader loader = new URLClassLoader(urls);

            // The driver class is loaded through a class loader built from the configured jar
            // URLs. Registering it directly would make DriverManager refuse it, because
            // DriverManager only hands out drivers visible to the caller's class loader. The
            // FakeDriver wrapper is loaded by this class's loader, so DriverManager accepts it and
            // forwards every call to the real driver.
            Driver d = (Driver) Class.forName(attr.getValue(), true, loader).newInstance();
            // When only validating (checkOnly), the driver is loaded to prove the jar and class
            // are usable, but nothing is registered. Each non-check update registers one more
            // wrapper.
            if (!checkOnly) {
                /* Register driver with drivermanager */
                DriverManager.registerDriver(new FakeDriver(d));
            }
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            throw new ConfigException(
                    "Exception catched while initializing JDBC driver "
                            + attr.getValue() + " in configuration entry "
                            + configEntry.getDN() + " -- " + e
                            + ". Check that " + Arrays.asList(jarFiles)
                            + " is a valid URL to a jar file containing class "
                            + attr.getValue());
        }

        attr = configEntry.getAttribute(ATTR_DB_URL);
        if (attr == null) {
            throw new ConfigException(
                    "No value provided for required attribute " + ATTR_DB_URL
                            + " in configuration entry " + configEntry.getDN());
        }

        newDbUrl = attr.getValue();

        // An attribute that is present but empty is rejected the same way as a missing one.
        if (newDbUrl == null || newDbUrl.length() == 0) {
            throw new ConfigException(
                    "No value provided for required attribute " + ATTR_DB_URL
                            + " in configuration entry " + configEntry.getDN());
        }
        attr = configEntry.getAttribute("proactiveMonitoring");
        if (attr == null) {
            newProactiveMonitoring = false;
        } else {
            newProactiveMonitoring = attr.getBooleanValue(false);
        }

        attr = configEntry.getAttribute("connectionInactivityTimeoutInSec");
        if (attr == null) {
            // The timeout and interval are configured in seconds and stored in milliseconds. For
            // example, 120 s becomes 120000 ms.
            newInactivityTimeout = 120 * 1000L;
        } else {
            newInactivityTimeout = attr.getIntValue(120, 1, false) * 1000L;
        }

        attr = configEntry.getAttribute("monitorCheckIntervalInSec");
        if (attr == null) {
            newMonitorCheckInterval = 30 * 1000L;
        } else {
            newMonitorCheckInterval = attr.getIntValue(30, 1, false) * 1000L;
        }

        attr = configEntry.getAttribute(ATTR_DB_USER_NAME);
        if (attr == null) {
            newDbUser = DEFAULT_DB_USER_NAME;
        } else {
            newDbUser = attr.getValue();
        }

        attr = configEntry.getAttribute(ATTR_DB_NAME);
        if (attr == null) {
            newDbName = "";
        } else {
            newDbName = attr.getValue();
        }

        attr = configEntry.getAttribute(ATTR_DB_USER_PASSWORD);
        if (attr == null) {
            newDbUserPassword = DEFAULT_DB_USER_PASSWORD;
        } else {
            newDbUserPassword = attr.getValue();
        }

        attr = configEntry.getAttribute(ATTR_RDBMS_DB_VENDOR);
        if (attr == null) {
            newDbVendor = DBVendor.GENERIC;
        } else {
            final String vendorName = attr.getValue();
            newDbVendor = getDbVendor(vendorName);
        }

        final String[] dbURLelements = newDbUrl.split(":");
        if (dbURLelements.length < 3) {
            throw new ConfigException("Attribute " + ATTR_DB_URL
                    + " in configuration entry "
                    + configEntry.getDN()
                    + " should contain value in the format"
                    + " - jdbc:<subprotocol>:<subname>");
        }

        // If DB Vendor name is not provided, try to derive the db vendor name
        // from the jdbc url
        if (newDbVendor.isGeneric()) {
            final String vendorName = dbURLelements[1];
            newDbVendor = getDbVendor(vendorName);
        }

        attr = configEntry.getAttribute("enabled");
        if (attr == null) {
            newEnabled = Constants.DEFAULT_BACKEND_SERVER_ENABLED;
        } else {
            newEnabled = attr.getBooleanValue(Constants.DEFAULT_BACKEND_SERVER_ENABLED);
        }
        attr = configEntry.getAttribute("readOnly");
        if (attr == null) {
            newReadOnly = false;
        } else {
            newReadOnly = attr.getBooleanValue(false);
        }
        attr = configEntry.getAttribute("numConnections");
        if (attr != null) {
            newStartNumConnections = attr.getIntValue(5, 1, true);
        }

        attr = configEntry.getAttribute("maxNumConnections");
        if (attr != null) {
            newMaxNumConnections = attr.getIntValue(30, 1, false);
            // maxNumConnections is kept no smaller than numConnections. For example, start=40 with
            // max=10 makes max 40. Start=8 with max=3 makes max the default 30.
            if (newMaxNumConnections < newStartNumConnections) {
                if (30 < newStartNumConnections) {
                    newMaxNumConnections = newStartNumConnections;
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                            "Invalid value provided for attribute "
                                    + "maxNumConnections in config entry "
                                    + configEntry.getDN()
                                    + " -- Using the current init number: "
                                    + newMaxNumConnections);
                } else {
                    // the default number
                    newMaxNumConnections = 30;
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                            "Invalid value provided for attribute "
                                    + "maxNumConnections in config entry "
                                    + configEntry.getDN()
                                    + " -- Using the default number: "
                                    + newMaxNumConnections);
                }
            }
        }

        attr = configEntry.getAttribute("incNumConnections");
        if (attr != null) {
            newIncNumConnections = attr.getIntValue(5, 1, true);
        }

        if (!checkOnly) {

            readOnly = newReadOnly;
            monitorCheckInterval = newMonitorCheckInterval;
            inactivityTimeout = newInactivityTimeout;
            proactiveMonitoring = newProactiveMonitoring;

            // connection attributes are applied for a new config entry or a
            // disabled server; otherwise changes are registered as static
            if (objectState == STOP_REASON_SERVER_SHUTDOWN || !enabled) {
                startNumConnections = newStartNumConnections;
                maxNumConnections = newMaxNumConnections;
                incNumConnections = newIncNumConnections;
                dbUrl = newDbUrl;
                dbUser = newDbUser;
                dbName = newDbName;
                dbUserPassword = newDbUserPassword;
                dbVendor = newDbVendor;
                if (dbVendor.isGeneric()) {
                    Log.info(
                            Category.CONFIG,
                            "No specific db-vendor name is provided - Set this with a specific value to take advantage of vendor specific formatting of sql statements");
                } else {
                    Log.info(Category.CONFIG, "RDBMS vendor of "
                            + "jdbc-data-source[" + getName() + "] is "
                            + dbVendor);
                }
                fullURL = dbUrl + dbName;
                // The stat collector is created once, on the first applied configuration.
                // getConnection and the release paths dereference it, so they must not run before
                // a non-check update.
                if (objectState == STOP_REASON_SERVER_SHUTDOWN) {
                    statCollector = new JdbcServerStatCollector(
                            distributionServer,
                            this);
                }
                objectState = STOP_REASON_SERVER_DISABLED;
            } else {
                // These equality checks are null-tolerant. The fields are null before the first
                // applied configuration.
                if (!(dbUrl == null ? newDbUrl == null : dbUrl.equals(newDbUrl)))
                    configEntry.registerStaticChanges(ATTR_DB_URL);
                if (!(dbUser == null ? newDbUser == null : dbUser.equals(newDbUser)))
                    configEntry.registerStaticChanges(ATTR_DB_USER_NAME);
                if (!(dbName == null ? newDbName == null : dbName.equals(newDbName)))
                    configEntry.registerStaticChanges(ATTR_DB_NAME);
                if (!(dbUserPassword == null ? newDbUserPassword == null
                        : dbUserPassword.equals(newDbUserPassword)))
                    configEntry.registerStaticChanges(ATTR_DB_USER_PASSWORD);
            }
            // if we are enabling it, start the monitoring thread
            if (newEnabled != enabled) {
                if (newEnabled == true) {
                    enabled = newEnabled;
                    monitoringThread = new JdbcMonitorThread(this);
                    monitoringThread.start();
                } else {
                    // if we are disabling the server, shut down the monitoring
                    // thread first so it does not try to restart the server
                    // while we are trying to stop it.
                    enabled = newEnabled;
                    if (monitoringThread != null) {
                        monitoringThread.stopMonitoring();
                        monitoringThread = null;
                    }
                    stop(STOP_REASON_SERVER_DISABLED);
                }
            }
        }
        return;

    }

    public String toString() {
        PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
        this.toStringBuffer(buffer.buffer);
        String returnString = buffer.buffer.toString();
        buffer.bufferPool.releaseBuffer(buffer);
        return returnString;
    }

    public void toStringBuffer(StringBuffer stringBuffer) {
        // Prints fullURL, which is null until a configuration has been applied.
        stringBuffer.append(fullURL);
    }

    public void logServerConnection(JdbcConnection jdbcConnection) {
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
            buffer.buffer.append("Created connection ");
            buffer.buffer.append("s_conn=");
            buffer.buffer.append(jdbcConnection);

            buffer.buffer.append(" server=");
            this.toStringBuffer(buffer.buffer);
            buffer.buffer.append(" protocol=JDBC");
            buffer.buffer.append(" " + Thread.currentThread().getName());

            Log.info(Category.SERVER_OP, buffer.buffer.toString());
            buffer.bufferPool.releaseBuffer(buffer);
        }
    }

    public void logServerClosedConnection(JdbcConnection jdbcConnection) {
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
            buffer.buffer.append("Closing connection ");
            buffer.buffer.append("s_conn=");
            buffer.buffer.append(jdbcConnection);

            buffer.buffer.append(" server=");
            this.toStringBuffer(buffer.buffer);
            buffer.buffer.append(" protocol=JDBC");

            Log.info(Category.SERVER_OP, buffer.buffer.toString());
            buffer.bufferPool.releaseBuffer(buffer);
        }
    }

    public boolean mayUseProxiedAuth(ClientOperation op, String userDN,
            String targetDn, JdbcConnection jdbcConnection) {
        return false;
    }

    /**
     * Proxied authorization is not used with JDBC servers; always false.
     *
     * @param targetEntryDn
     *            the dn of the entry to check against the proxy auth acl.
     */
    public boolean lookupCheckProxyPermission(JdbcConnection jdbcConnection,
            String targetEntryDn) {
        return false;
    }

    private int lookupCheckProxyPermission(String userDN,
            JdbcConnection jdbcConnection, String targetEntryDn) {
        return 1;
    }

    public String getName() {
        return name;
    }

    /**
     * Check for idleconnections and fix any staling ones by either releasing
     * it back to connection pool or by recreating it
     */
    public void checkIdleConnections() {
        // return immediately if the server is not started
        if (!started) {
            return;
        }

        // we don't have to check for idleness if the inactivity timeout value
        // is not positive

        if (inactivityTimeout <= 0) {
            return;
        }

        while (started) {
            JdbcConnection connection;
            synchronized (connectionMutex) {
                if (availableConnections() <= 0) {
                    // there are no connections available to check
                    return;
                }

                connection = (JdbcConnection) availableConnections.vector.firstElement();
                // A connection is idle when its last activity plus the inactivity timeout is at or
                // before now. For example, last activity 10000, timeout 120000 and now 130000 make
                // it idle.
                if (connection.getLastActivityTime() + inactivityTimeout > TimeThread.getTime()) {
                    // There are no idle connections to check, since this
                    // connection is not idle for a long time than the
                    // configured inactivity timeout
                    return;
                }

                // The connection is taken out under the mutex and validated outside it, so the
                // slow isValid call does not block other borrowers. It then goes back through the
                // normal release paths, which also wake waiting threads.
                numAvailableConnections--;
                connection = (JdbcConnection) availableConnections.vector.remove(0);
            }

            if (connection.isValid()) {
                // release it back to connection pool
                releaseConnection(connection);
            } else {
                // connection is no more valid, recreate a new one
                releaseInvalidConnection(connection);
            }
        }
    }

    public long getLastServerActivityTime() {
        return lastServerActivityTime;
    }

    public void setLastServerActivityTime(long theTime) {
        lastServerActivityTime = theTime;
    }

    public String getURL() {
        return fullURL;
    }

    public DBVendor getDbVendor() {
        return dbVendor;
    }

    /**
     * Names are matched case-insensitively against the lower-case vendor keys. Anything else,
     * including an empty name, maps to GENERIC.
     */
    private DBVendor getDbVendor(final String vendorName) {
        if (vendorName.equalsIgnoreCase(DBVendor.MYSQL.name)) {
            return DBVendor.MYSQL;
        } else if (vendorName.equalsIgnoreCase(DBVendor.DERBY.name)) {
            return DBVendor.DERBY;
        } else if (vendorName.equalsIgnoreCase(DBVendor.DB2.name)) {
            return DBVendor.DB2;
        } else if (vendorName.equalsIgnoreCase(DBVendor.ORACLE.name)) {
            return DBVendor.ORACLE;
        } else if (vendorName.equalsIgnoreCase(DBVendor.SQLSERVER.name)) {
            return DBVendor.SQLSERVER;
        } else {
            return DBVendor.GENERIC;
        }
    }
}
