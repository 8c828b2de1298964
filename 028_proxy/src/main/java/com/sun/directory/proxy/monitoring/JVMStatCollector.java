/*
 * Publishes JVM version, memory and processor figures as a monitoring entry, and maps the memory
 * level tracked by SystemMonitorThread to an operational status. initializeStats sets the CN and
 * DN and records the processor count, total memory and maximum memory once. Each getStatEntry call
 * first refreshes the status and its description, then registers the status, then builds the
 * attributes. The free-memory figures and the low-memory counters are read live from
 * SystemMonitorThread at that point.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.SystemMonitorThread;

/**
 * A stats collector for the JVM
 * 
 */
public class JVMStatCollector extends StatCollectorImpl implements 
        StatCollector 
{
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private long realFreeMemory;
    
    private int availableProcessors;
    private OperationalStatus memoryStatus;
    
    /**
     * Captured when the object is created and captured again in initializeStats;
     * Runtime.getRuntime returns the same singleton both times.
     */
    Runtime runtime = Runtime.getRuntime();
    
    /**
     * Constructor. Creates and registers a JVM stats collector.
     *
     * @param     distribServer      The distribution server
     */
    public JVMStatCollector (DistributionServer distribServer)
    {
        super(distribServer, null);
        
        // register collector
        distribServer.registerStatCollector(this, distribServer.instanceStatBaseDN);
        
    }
    
    /**
     * Stats Collector initialization method Sets basic stats such as CN and OpStatus
     *
     * @param     statBaseDN    Parent DN for this stats collect
     */
    public void initializeStats (String statBaseDN) 
    {
        // set basic stats collector values
        statCollectorCN = "JVM";
        // With statBaseDN "cn=monitor" the DN becomes "cn=JVM,cn=monitor".
        statCollectorDN = "cn=" + statCollectorCN +"," +statBaseDN;
        setOperationalStatus(OperationalStatus.OK);
        
        runtime = Runtime.getRuntime();
    
        availableProcessors = runtime.availableProcessors();
            
        // totalMemory and maxMemory are recorded only here, so the totalJVMMemory attribute does
        // not follow later heap growth, and maxMemory is the total quoted in the low-memory
        // descriptions.
        totalMemory = runtime.totalMemory();
        maxMemory = runtime.maxMemory();
    }
    
    
    /**
     * Returns a ConfigEntry that contains monitoring information.
     *
     * @return    The entry that contains monitoring info.
     */
    public ConfigEntry getStatEntry () 
    {
        // elaborateStats must run first, so that the registered status and the operationalStatus
        // and statusDescription attributes all reflect the current memory level.
        elaborateStats();
        registerOperationalStatus();
        
        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
            
        ConfigAttribute [] attrs = {
          
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "jvmVersion", System.getProperty("java.version")),
            new ConfigAttribute(statEntry, "jvmInstallation", System.getProperty("java.home")),
            new ConfigAttribute(statEntry, "maxJVMMemory", String.valueOf(maxMemory)),
            new ConfigAttribute(statEntry, "totalJVMMemory", String.valueOf(totalMemory)),
            new ConfigAttribute(statEntry, "freeJVMMemory", String.valueOf(SystemMonitorThread.getFreeMemory())),
            new ConfigAttribute(statEntry, "realFreeJVMMemory", String.valueOf(SystemMonitorThread.getRealFreeMemory())),
            new ConfigAttribute(statEntry, "JVMMemoryLowLevelCount", String.valueOf(SystemMonitorThread.getMemoryOrangeCount())),
            new ConfigAttribute(statEntry, "JVMMemoryVeryLowLevelCount", String.valueOf(SystemMonitorThread.getMemoryRedCount())),
            new ConfigAttribute(statEntry, "availableCPUs", availableProcessors),
            new ConfigAttribute(statEntry, "operationalStatus", getOperationalStatus().toString()),
            new ConfigAttribute(statEntry, "statusDescription", getOpStatusDescription())
        };
            
        statEntry.setAttributes(attrs);

        return statEntry;
    }
    
    
    // this function elaborate memory statistics for the JVM
    // and updates the operational status when the status changes
    private void elaborateStats ()
    {
        // GREEN maps to OK, ORANGE to STRESSED and RED to DEGRADED. Because DEGRADED is not ERROR,
        // the instance collector would count it as YELLOW rather than RED.
        switch (SystemMonitorThread.getMemoryStatus()) {
            case GREEN:
                setOperationalStatus(OperationalStatus.OK);
                setOpStatusDescription("The JVM is fully operational: " 
                    +SystemMonitorThread.getFreeRatio() +"% memory available");
                break;
    
            case ORANGE:
                setOperationalStatus(OperationalStatus.STRESSED);
                // The description quotes SystemMonitorThread's real free memory and free ratio
                // against the maxMemory recorded at initialization.
                setOpStatusDescription("The JVM is running low on available memory (" 
                    +SystemMonitorThread.getRealFreeMemory() +" bytes available of a total " 
                    +maxMemory +" bytes. " +SystemMonitorThread.getFreeRatio() +"%)");
                break;
    
            case RED:
                setOperationalStatus(OperationalStatus.DEGRADED);
                setOpStatusDescription("Available memory for the JVM is insufficient (" 
                    +SystemMonitorThread.getRealFreeMemory() +" bytes available of a total " 
                    +maxMemory +" bytes. " +SystemMonitorThread.getFreeRatio() +"%) ");
                break;

            // Any other memory level leaves the previous status and description unchanged.
            default:
                break;
        }
    }
    
}
