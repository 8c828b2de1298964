package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.JdbcServer;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * Class implementing statistics collection for a JDBC server.
 *
 */
public class JdbcServerStatCollector extends StatCollectorImpl implements 
        StatCollector 
{
    /**
     * Supplies the name, URL, connection count and available connections that are reported.
     */
    private JdbcServer jdbcServer;

    /**
     * Bind connections statistics.
     *
     * <p>
     * bindConnectionsRequested is incremented for every request for a bind connection.
     * bindConnectionsProvided is incremented for every bind connection request that was
     * considered valid, and was provided immediately.
     * bindConnectionsRefused is incremented for every bind connection request that 
     * was refused.
     * bindConnectionWaitsRequired is incremented for every bind connection request 
     * that was considered valid but not satisfied immediately, so wait was required.
     * bindConnectionsReturnedValid is incremented for every bind connection that was
     * returned in valid state
     * bindConnectionsReturnedInvalid is incremented for every bind connection that was
     * returned in invalid state
     */
    public int bindConnectionsRequested;
    public int bindConnectionsProvided;
    public int bindConnectionsRefused;
    public int bindConnectionsReturnedValid;
    public int bindConnectionsReturnedInvalid;
    public int bindConnectionWaitsRequired;

    /**
     * Read connections statistics.
     *
     * <p>
     * readConnectionsRequested is incremented for every request for a read connection.
     * readConnectionsProvided is incremented for every read connection request that was
     * considered valid, and was provided immediately.
     * readConnectionsRefused is incremented for every read connection request that 
     * was refused.
     * readConnectionWaitsRequired is incremented for every read connection request 
     * that was considered valid but not satisfied immediately, so wait was required.
     * readConnectionsReturnedValid is incremented for every read connection that was
     * returned in valid state
     * readConnectionsReturnedInvalid is incremented for every read connection that was
     * returned in invalid state
     */
    public int readConnectionsRequested;
    public int readConnectionsProvided;
    public int readConnectionsRefused;
    public int readConnectionsReturnedValid;
    public int readConnectionsReturnedInvalid;
    public int readConnectionWaitsRequired;

    /**
     * Write connections statistics.
     *
     * <p>
     * writeConnectionsRequested is incremented for every request for a write connection.
     * writeConnectionsProvided is incremented for every write connection request that was
     * considered valid, and was provided immediately.
     * writeConnectionsRefused is incremented for every write connection request that 
     * was refused.
     * writeConnectionWaitsRequired is incremented for every write connection request 
     * that was considered valid but not satisfied immediately, so wait was required.
     * writeConnectionsReturnedValid is incremented for every write connection that was
     * returned in valid state
     * writeConnectionsReturnedInvalid is incremented for every write connection that was
     * returned in invalid state
     */
    public int writeConnectionsRequested;
    public int writeConnectionsProvided;
    public int writeConnectionsRefused;
    public int writeConnectionsReturnedValid;
    public int writeConnectionsReturnedInvalid;
    public int writeConnectionWaitsRequired;

    /**
     * Constructor. Creates and register a JDBC server stats collector.
     *
     * @param     distribServer      The distribution server
     * @param     jdbcServer         The jdbcServer to collect statistics on
     */
    public JdbcServerStatCollector (DistributionServer distribServer, 
                                        JdbcServer jdbcServer) 
    {
        // Keyed by the JDBC server's config entry DN, so jdbcServer must be non-null.
        super(distribServer, jdbcServer.configEntryDN);
        
        // set internal members
        this.jdbcServer = jdbcServer;
        
        // register collector
        distribServer.registerStatCollector(this, distribServer.remoteSapStatBaseDN);
    }
    
    
    
    /**
     * Stats Collector initialization method Sets basic stats such as CN and OpStatus
     *
     * @param     statBaseDN    Parent DN for this stats collect
     */
    public void initializeStats (String statBaseDN) 
    {
        // set basic stats collector values
        statCollectorCN = "JDBC Server " + jdbcServer.name;
        // The server name goes into the DN as is; a name containing a comma or '=' would change
        // the DN's structure.
        statCollectorDN = "cn=" + statCollectorCN +"," +statBaseDN;
        
        // set internal members
        bindConnectionsRequested = 0;
        bindConnectionsProvided  = 0;
        bindConnectionsRefused  = 0;
        bindConnectionsReturnedValid  = 0;
        bindConnectionsReturnedInvalid = 0;
        bindConnectionWaitsRequired  = 0;

        readConnectionsRequested = 0;
        readConnectionsProvided  = 0; 
        readConnectionsRefused  = 0;
        readConnectionsReturnedValid  = 0;
        readConnectionsReturnedInvalid  = 0;
        readConnectionWaitsRequired  = 0;

        writeConnectionsRequested = 0;
        writeConnectionsProvided  = 0; 
        writeConnectionsRefused  = 0;
        writeConnectionsReturnedValid  = 0;
        writeConnectionsReturnedInvalid  = 0;
        writeConnectionWaitsRequired  = 0;
    }
    
    
    /**
     * Returns a ConfigEntry that contains monitoring information.
     *
     * @return    The entry that contains monitoring info
     */
    synchronized public ConfigEntry getStatEntry () 
    {
        // return statistics
        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
        
        // These values are read from the server when the entry is built, not from counters held
        // here.
        int totalConnections = jdbcServer.numConnections;
        int totalAvailableConnections = jdbcServer.availableConnections();
            
        ConfigAttribute [] attrs = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "jdbcurl", this.toString()),
            new ConfigAttribute(statEntry, "started", jdbcServer.started),
            new ConfigAttribute(statEntry, "readOnly", jdbcServer.readOnly),

            new ConfigAttribute(statEntry, "totalConnections", totalConnections),
            new ConfigAttribute(statEntry, "totalAvailableConnections", totalAvailableConnections),
            new ConfigAttribute(statEntry, "totalBindConnections", jdbcServer.numConnections),
            new ConfigAttribute(statEntry, "availableBindConnections", jdbcServer.availableConnections()),
            new ConfigAttribute(statEntry, "bindConnectionsRequested", bindConnectionsRequested),
            new ConfigAttribute(statEntry, "bindConnectionsProvided", bindConnectionsProvided),
            new ConfigAttribute(statEntry, "bindConnectionsRefused", bindConnectionsRefused),
            new ConfigAttribute(statEntry, "bindConnectionWaitsRequired", bindConnectionWaitsRequired),
            new ConfigAttribute(statEntry, "bindConnectionsReturnedValid", bindConnectionsReturnedValid),
            new ConfigAttribute(statEntry, "bindConnectionsReturnedInvalid", bindConnectionsReturnedInvalid),

            new ConfigAttribute(statEntry, "totalReadConnections", jdbcServer.numConnections),
            new ConfigAttribute(statEntry, "availableReadConnections", jdbcServer.availableConnections()),
            new ConfigAttribute(statEntry, "readConnectionsRequested", readConnectionsRequested),
            new ConfigAttribute(statEntry, "readConnectionsProvided", readConnectionsProvided),
            new ConfigAttribute(statEntry, "readConnectionsRefused", readConnectionsRefused),
            new ConfigAttribute(statEntry, "readConnectionWaitsRequired", readConnectionWaitsRequired),
            new ConfigAttribute(statEntry, "readConnectionsReturnedValid", readConnectionsReturnedValid),
            new ConfigAttribute(statEntry, "readConnectionsReturnedInvalid", readConnectionsReturnedInvalid),

            new ConfigAttribute(statEntry, "totalWriteConnections", jdbcServer.numConnections),
            new ConfigAttribute(statEntry, "availableWriteConnections", jdbcServer.availableConnections()),
            new ConfigAttribute(statEntry, "writeConnectionsRequested", writeConnectionsRequested),
            new ConfigAttribute(statEntry, "writeConnectionsProvided", writeConnectionsProvided),
            new ConfigAttribute(statEntry, "writeConnectionsRefused", writeConnectionsRefused),
            new ConfigAttribute(statEntry, "writeConnectionWaitsRequired", writeConnectionWaitsRequired),
            new ConfigAttribute(statEntry, "writeConnectionsReturnedValid", writeConnectionsReturnedValid),
            new ConfigAttribute(statEntry, "writeConnectionsReturnedInvalid", writeConnectionsReturnedInvalid),

        };
        
        // The unlocked setter is used because statEntry is local and not yet shared.
        statEntry.setAttributesUnlocked(attrs);
        
        return statEntry;
    }
    
    
    /**
     * Returns the lower-cased URL of the backend Jdbc server.
     *
     * @return    The backend Jdbc server's URL
     */
    @Override
    public String toString () 
    {
        // The buffer comes from a shared pool and is released only after its contents have been
        // copied to a String; if toStringBuffer throws, the buffer is not returned to the pool.
        PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
        toStringBuffer(buffer.buffer);
        String returnString = buffer.buffer.toString();
        buffer.bufferPool.releaseBuffer(buffer);
        return returnString;
    }


    public void toStringBuffer (StringBuffer stringBuffer) 
    {
        // Lower-casing makes the reported URL differ from the configured URL wherever case was
        // used.
        stringBuffer.append(jdbcServer.getURL().toLowerCase());
    }
}
