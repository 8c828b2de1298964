/*
 * Declares the management operations of the container itself: version and compatibility list,
 * uptime, memory figures, instance name, system properties and statistics, plus shutdown, abort
 * and garbage collection.
 */
package com.sun.cacao;

import java.util.Properties;

/**
 * Management interface of the container itself.
 */
public interface CacaoMBean {

    public String getVersion();

    public long getUptime();

    public void shutDown();

    public boolean isShuttingDown();

    public long getFreeMemory();

    public long getTotalMemory();

    public long getMaxMemory();

    public long getUsedMemory();

    public String getVersionCompatibilityList();

    public void gc();

    public void abort();

    public String getInstanceName();

    public Properties getSystemProperties();

    public String getStats();
}
