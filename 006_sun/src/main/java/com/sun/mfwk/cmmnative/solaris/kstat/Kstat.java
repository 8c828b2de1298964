package com.sun.mfwk.cmmnative.solaris.kstat;

import com.sun.mfwk.cmmnative.utils.UnsignedInt64;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Solaris kstat binding: one kernel statistic (module, instance, name) and its
 * named values, as KstatCtl.lookup hands it over. The values are filled by the native layer,
 * which exists only on Solaris; here read() keeps whatever values were set, so a lookup that
 * yields no Kstat, or an empty one, is what the Solaris probes see on other systems.
 */
public class Kstat {

    private final String module;
    private final int instance;
    private final String name;
    /**
     * Keyed by statistic name. Here the values come only from setValue.
     */
    private final Map values = new HashMap();
    /**
     * Starts at 0, and nothing here changes it.
     */
    private UnsignedInt64 creationTime = new UnsignedInt64(0);

    public Kstat(String module, int instance, String name) {
        this.module = module;
        this.instance = instance;
        this.name = name;
    }

    public String getModule() { return module; }
    public int getInstance() { return instance; }
    public String getName() { return name; }

    /** Reads the statistic again from the kernel; without the Solaris native layer nothing changes. */
    public void read() throws KstatReadException {
    }

    /** The named value: a Long, Double, String or UnsignedInt64, or null when absent. */
    public Object getValue(String stat) {
        // Reads the same map as getData, so both return the same object.
        return values.get(stat);
    }

    /** The raw named value, as kept by the kernel statistic. */
    public Object getData(String stat) {
        return values.get(stat);
    }

    public String getStringValue(String stat) {
        Object v = values.get(stat);
        // An UnsignedInt64 value prints as unsigned decimal.
        return (v == null) ? null : v.toString();
    }

    public void setValue(String stat, Object value) {
        // Replaces any earlier value of the same name. A stored null reads as absent.
        values.put(stat, value);
    }

    /** Nanoseconds since boot at which the kernel created this statistic. */
    public UnsignedInt64 getCreationTime() {
        return creationTime;
    }
}
