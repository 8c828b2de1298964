package namefinder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of LDAP entries by unique id, shared by the requests of the servlet.
 * Entries older than the timeout are dropped; when the cache is full the oldest entry goes.
 */
public class NameFinderCache {
    private long timeout;
    private int maxEntries;
    private LinkedHashMap data = new LinkedHashMap();
    /**
     * Its order is the order of the last refresh, oldest first, because setTimeStamp removes a key
     * and adds it again.
     */
    private LinkedHashMap timeStamps = new LinkedHashMap();

    /**
     * @param timeout milliseconds an entry stays valid
     * @param maxEntries maximum number of entries
     */
    public NameFinderCache(long timeout, int maxEntries) {
        this.timeout = timeout;
        this.maxEntries = maxEntries;
    } // NameFinderCache

    public synchronized Object getCacheData(String key) {
        Long stamp = (Long)timeStamps.get(key);
        if (stamp == null) {
            return null;
        } // if
        // Expired entries are dropped on read. With a timeout of 60000, an entry stamped 61 s ago
        // returns null.
        if (System.currentTimeMillis() - stamp.longValue() > timeout) {
            data.remove(key);
            timeStamps.remove(key);
            return null;
        } // if
        return data.get(key);
    } // getCacheData

    public synchronized void addCacheEntry(String key, Object value) {
        // Only a new key added to a full cache evicts entries; replacing an existing key never
        // does.
        if (!data.containsKey(key) && data.size() >= maxEntries) {
            Iterator it = timeStamps.entrySet().iterator();
            long now = System.currentTimeMillis();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry)it.next();
                // Walks from the oldest stamp. It removes every expired entry, and removes the
                // oldest entries while the cache is still full.
                if (now - ((Long)e.getValue()).longValue() > timeout || data.size() >= maxEntries) {
                    data.remove(e.getKey());
                    it.remove();
                } // if
            } // while
        } // if
        data.put(key, value);
        setTimeStamp(key);
    } // addCacheEntry

    /** Marks the entry as fresh again. */
    public synchronized void setTimeStamp(String key) {
        if (data.containsKey(key)) {
            timeStamps.remove(key);
            timeStamps.put(key, new Long(System.currentTimeMillis()));
        } // if
    } // setTimeStamp

    public synchronized int getCacheSize() {
        return data.size();
    } // getCacheSize

    public synchronized void destroyCache() {
        data.clear();
        timeStamps.clear();
    } // destroyCache
} // NameFinderCache
