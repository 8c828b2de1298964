/* Stand-in for Mondrian's CachePool: the OLAP engine's pool of cached cube data, of which flush() drops all. */
package mondrian.rolap.cache;

import java.util.HashMap;
import java.util.Map;

public class CachePool {
    private static final CachePool INSTANCE = new CachePool();
    private final Map entries = new HashMap();

    public static CachePool instance() {
        return INSTANCE;
    }

    public synchronized void flush() {
        entries.clear();
    }
}
