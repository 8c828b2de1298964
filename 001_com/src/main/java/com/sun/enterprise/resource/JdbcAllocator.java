/*
 * Creates and manages physical JDBC connections for one named connection pool. The constructor
 * looks up the pool definition, builds its DataSource and splits out the connection properties
 * marked for reset. createResource opens a connection, turns auto-commit off, applies every pool
 * property and wraps the result in a ResourceHandle. fillInResourceObjects re-applies only the
 * reset properties before attaching a JdbcConnection wrapper. destroyResource closes the user
 * connection first and then the physical connection. The credentials in info are used both to open
 * connections and to decide in matchConnection whether a pooled handle fits.
 */
package com.sun.enterprise.resource;

import com.meltatra.ias.server.ApplicationServer;
import com.sun.enterprise.PoolManager;
import com.sun.enterprise.repository.ConnectionProperty;
import com.sun.enterprise.repository.J2EEResourceException;
import com.sun.enterprise.repository.JdbcConnectionPool;
import com.sun.enterprise.util.Utility;
import com.sun.logging.LogDomains;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class JdbcAllocator implements ResourceAllocator {

    private PoolManager poolMgr;
    /**
     * Passed unchanged into every ResourceHandle this allocator creates.
     */
    private ResourceSpec spec;
    /**
     * Supplies the principal for getConnection and is the value matchConnection compares against.
     */
    private ClientSecurityInfo info;

    private DataSource _dataSource;
    /**
     * Every property of the pool, applied to each new connection; null when the pool defines none.
     */
    private Set _allConnProperties = null;
    /**
     * Subset of the properties whose isReset is true. It stays null when there are none, which
     * lets fillInResourceObjects skip its loop. For example, three properties with one marked
     * reset give a set of one.
     */
    private Set _persistConnProperties = null;

    static Logger _logger = LogDomains.getLogger("javax.enterprise.resource");
    /**
     * Read once when the class loads, so a later change to the logger level does not switch the
     * FINEST logging on or off.
     */
    static boolean _finestLevel = _logger.isLoggable(Level.FINEST);

    public JdbcAllocator(PoolManager poolMgr, String jdbcPoolName,
        ResourceSpec spec, ClientSecurityInfo info)
        throws PoolingException {

        this.poolMgr = poolMgr;
        this.spec = spec;
        this.info = info;

        // Get the connection pool definition
        JdbcConnectionPool jdbcPool = ApplicationServer.getServerContext().getResourceManager()
            .getJDBCConnectionPoolResource(jdbcPoolName);

        // Instantiate the DataSource 
        try { 
            // A failure to build the DataSource is wrapped, so construction fails and no allocator
            // exists without a DataSource.
            _dataSource = (DataSource) jdbcPool.createDataSource();
        } catch (J2EEResourceException e) {
            throw new PoolingException(e);
        }

        _allConnProperties = jdbcPool.getConnectionProperties();
        if (_allConnProperties != null) {
            Iterator iterator  = _allConnProperties.iterator();
            Set resetProperties = new HashSet();
            while(iterator.hasNext()) {
                ConnectionProperty property = (ConnectionProperty)iterator.next();
                if (property.isReset()) {
                    resetProperties.add(property);
                }
            }
            // Assigned only when non-empty, which keeps null as the single "nothing to reset"
            // signal.
            if (resetProperties.size() > 0) {
                _persistConnProperties = resetProperties;
            }
        }
    }

    public ResourceHandle createResource() 
        throws PoolingException {

        Connection connection = null; 
        try {
            ResourcePrincipal principal = info.getPrincipal();
            String username = principal.getName() ;
            String password = principal.getPassword() ;
            boolean usedefaults = principal.isDefault();
            // A default principal uses the DataSource's own credentials; otherwise the principal's
            // name and password are passed explicitly.
            if (usedefaults) {
                connection = (Connection) _dataSource.getConnection();
            } else {
                connection = (Connection) _dataSource.getConnection(username, password);
            }

            // Always turn auto-commit off
            connection.setAutoCommit(false);

            // Apply connection properties
            if (_allConnProperties != null) {
                Iterator iterator  = _allConnProperties.iterator();
                while(iterator.hasNext()) {
                    ConnectionProperty property = (ConnectionProperty)iterator.next();
                    String propertyName = property.getName();
                    String propertyValue = (String)property.getValue();
                    // Each property is handed by name and string value to
                    // Utility.invokeSetMethodCaseInsensitive with the connection as the target; a
                    // failure there aborts creation through the catch below.
                    Utility.invokeSetMethodCaseInsensitive(
                        connection, propertyName, propertyValue);

                    if (_finestLevel) {
                        Object[] params = new Object[2];
                        params[0] = propertyName;
                        params[1] = propertyValue;
                        _logger.log(Level.FINEST,
                            "resource.allocator.connection_property", params);
                    }
                }
            }

            // Binds the physical connection to this allocator, its spec and its security info.
            return new ResourceHandle(connection, spec, this, info);
        } catch (Exception e) {
            // Closing here keeps a connection that was opened but failed later, for example during
            // a property setter, from being left open. A close error is dropped so that the first
            // failure is the one reported.
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException ex) {
                    // ignore; the original failure is reported below
                }
            }
            // PoolingException passes through unchanged; any other exception is wrapped in one.
            if (e instanceof PoolingException) {
                throw (PoolingException)e;
            } else {
                throw new PoolingException(e);
            }
        }
    }

    public void fillInResourceObjects(ResourceHandle resource)
        throws PoolingException {

        // Re-apply the connection properties marked for reset
        if (_persistConnProperties != null) {
            // This is the physical connection created by createResource, not the user-facing
            // wrapper.
            Connection connection = (Connection) resource.getResource();
            Iterator iterator = _persistConnProperties.iterator();
            try {
                while(iterator.hasNext()) {
                    ConnectionProperty property = (ConnectionProperty)iterator.next();
                    String propertyName = property.getName();
                    String propertyValue = (String)property.getValue();
                    Utility.invokeSetMethodCaseInsensitive(
                        connection, propertyName, propertyValue);

                    if (_finestLevel) {
                        Object[] params = new Object[2];
                        params[0] = propertyName;
                        params[1] = propertyValue;
                        _logger.log(Level.FINEST,
                            "resource.allocator.connection_property", params);
                    }
                }
            } catch (Exception e) {
                // Any setter failure is wrapped, and the handle is then left without its
                // JdbcConnection wrapper.
                throw new PoolingException(e);
            }
        }

        resource.fillInResourceObjects(new JdbcConnection(resource, poolMgr));
    }

    /**
     * Closes whatever the handle returns from getUserConnection; an SQLException becomes a
     * PoolingException.
     */
    public void closeUserConnection(ResourceHandle resourceHandle) 
        throws PoolingException {
        try {
            Connection userconn = (Connection) resourceHandle.getUserConnection();
            userconn.close();
        } catch (SQLException ex) {
            throw new PoolingException(ex);
        }
    }

    public void destroyResource(ResourceHandle resourceHandle)
        throws PoolingException {
        // Close the server connection.
        try {
            // Try to close the user connection, in case it was not reclaimed
            closeUserConnection(resourceHandle);
        } catch (Exception e) { 
            // ignore exception while closing user connection
        }
        
        // Unlike the user-connection close above, a failure to close the physical connection is
        // reported to the caller.
        try {
            ((Connection)resourceHandle.getResource()).close();
        } catch (SQLException ex) {
            throw new PoolingException(ex);
        }

    }

    /**
     * Returns true only when the handle's security info equals this allocator's info under
     * equals().
     */
    public boolean matchConnection(ResourceHandle resourceHandle) {
        ClientSecurityInfo clientInfo = resourceHandle.getClientSecurityInfo();

        // Checks if for a client the credentials match that of a previously used 
        // connection, if so assigns that connection else returns false
        if ( clientInfo.equals(info) ) {
            return true;
        }
        else	{
            return false;
        }
    }

    public boolean supportsReauthentication() {
        return false;
    }

    public void cleanup(ResourceHandle resourceHandle) throws PoolingException {
    }

    public boolean isTransactional() { return false; }

    public boolean shareableWithinComponent() { return false; }

    public Object getSharedConnection(ResourceHandle rh) 
        throws PoolingException {

        // Always throws, consistent with shareableWithinComponent returning false.
        throw new IllegalStateException("getSharedConnection not supported");
    }
}
