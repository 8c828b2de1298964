/*
 * Samples the JVM heap on a daemon thread and keeps a three-level status that any thread can read
 * through the static getters. run calls check once before every sleep, so the status is current as
 * soon as the thread starts. check turns the heap left before the maximum into a percentage and
 * compares it with two levels. handleConfigUpdate sets those levels and the interval on the
 * instance. The status, ratio and counters are static volatile fields shared with readers.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * Watches the memory left to the JVM. Below the low level (as a percentage of the maximum heap)
 * the status is ORANGE, below the very low level RED; connection handlers refuse new work while
 * it is RED. The levels and the check interval come from the server's configuration entry.
 */
public class SystemMonitorThread extends Thread
{
    public enum state { GREEN, ORANGE, RED }

    private static volatile state memoryStatus = state.GREEN;
    private static volatile long realFreeMemory = Runtime.getRuntime().maxMemory();
    private static volatile int freeRatio = 100;
    /**
     * Both counters are written only by check, and only when the status changes.
     */
    private static volatile int memoryOrangeCount;
    private static volatile int memoryRedCount;

    private int lowMemoryPercent = 10;
    private int veryLowMemoryPercent = 5;
    private int checkIntervalInSec = 5;

    public SystemMonitorThread()
    {
        super("System Monitor Thread");
        setDaemon(true);
    }

    /** Reads the memory levels and the check interval; checkOnly only validates them. */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException
    {
        // Each default is the current field value, so an attribute missing from the entry keeps
        // the level in force rather than going back to 10, 5 or 5.
        int low = getInt(configEntry, "lowMemoryLevelPercent", lowMemoryPercent);
        int veryLow = getInt(configEntry, "veryLowMemoryLevelPercent", veryLowMemoryPercent);
        int interval = getInt(configEntry, "systemMonitorIntervalInSec", checkIntervalInSec);
        // Equal levels pass this test: with both at 8, a ratio of 7 is RED and 8 is GREEN, so
        // ORANGE is never reached.
        if (veryLow > low || low > 100 || veryLow < 0 || interval < 1)
        {
            throw new ConfigException("Invalid system monitoring levels in entry " + configEntry.getDN());
        }
        if (!checkOnly)
        {
            lowMemoryPercent = low;
            veryLowMemoryPercent = veryLow;
            checkIntervalInSec = interval;
        }
    }

    private static int getInt(ConfigEntry configEntry, String name, int defaultValue)
        throws ConfigException
    {
        ConfigAttribute attr = configEntry.getAttribute(name);
        return attr == null ? defaultValue : attr.getIntValue(defaultValue, 0, false);
    }

    public void run()
    {
        while (!isInterrupted())
        {
            check();
            try
            {
                // A new interval set by handleConfigUpdate takes effect only after the sleep in
                // progress ends.
                Thread.sleep(checkIntervalInSec * 1000L);
            }
            catch (InterruptedException ie)
            {
                return;
            }
        }
    }

    /** Measures the free memory and sets the status from it. */
    void check()
    {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        // Heap not yet committed counts as free. With max 1000 MB, total 800 and free 100, used is
        // 700, realFreeMemory is 300 and freeRatio becomes 30.
        realFreeMemory = max - (runtime.totalMemory() - runtime.freeMemory());
        freeRatio = (int) (realFreeMemory * 100 / max);
        // With the default levels 10 and 5, a ratio of 7 gives ORANGE, 4 gives RED and 10 gives
        // GREEN.
        state newStatus = freeRatio < veryLowMemoryPercent ? state.RED
                        : freeRatio < lowMemoryPercent ? state.ORANGE : state.GREEN;
        // Counters grow only on a change of status, so they count entries into ORANGE or RED, not
        // checks spent there. The sequence GREEN, ORANGE, RED, ORANGE adds two to the orange count
        // and one to the red count.
        if (newStatus != memoryStatus)
        {
            if (newStatus == state.RED) memoryRedCount++;
            if (newStatus == state.ORANGE) memoryOrangeCount++;
            if (Category.MEMORY.logsAtDebug())
            {
                Log.debug(Category.MEMORY, "JVM memory status " + newStatus + " (" + freeRatio + "% free)");
            }
            memoryStatus = newStatus;
        }
    }

    public static state getMemoryStatus() { return memoryStatus; }

    /**
     * Unlike getRealFreeMemory, this is read live and counts only unused space in the heap already
     * committed, not room left to grow up to the maximum.
     */
    public static long getFreeMemory() { return Runtime.getRuntime().freeMemory(); }

    public static long getRealFreeMemory() { return realFreeMemory; }

    public static int getFreeRatio() { return freeRatio; }

    public static int getMemoryOrangeCount() { return memoryOrangeCount; }

    public static int getMemoryRedCount() { return memoryRedCount; }
}
