package com.sun.cacao.agent.caching;

import com.sun.cacao.agent.VirtualMBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.ObjectName;

/**
* The DefaultReferenceCache provides reference caching for CACAO.  It allows
* the MBeanServer to cache references for it's MBeans.  It also caches the
* MBeanInfo.
*
* The underlying storage mechanism used by the ReferenceCache is a LinkedHashMap
* with the access-order flag set to true.  This makes the LinkedHashMap an
* access-order map and allows a sort of LRU caching.
*/
public class DefaultReferenceCache implements ReferenceCache {
  /**
   * Class name used as the source class in entering and exiting log records.
   */
  private static final String LOG_CLASS =
      DefaultReferenceCache.class.getName();
  
  /**
   * The MBeanInfo is stored in the same map under this string key, so it counts toward maxCapacity
   * and can be evicted like any MBean.
   */
  private static final String MBEAN_INFO_KEY = "MBeanInfo";
  
  /** The Logger to use inside the DefaultReferenceCache.
   */
  private Logger logger = Logger.getLogger(
      DefaultReferenceCache.class.getPackage().getName());
  
  /** The cache contains the data for the reference cache.
   */
  private LinkedHashMap cache = null;
  
  /** Maximum capacity for the cache map.  The eldest entry is removed
   * once the map size exceeds this value.
   */
  private int maxCapacity;
  
  /**
   * Create a new DefaultReferenceCache with the given maximum capacity.
   *
   * @param maxCapacity the maximum number of DynamicMBeans that can be
   * cached by this DefaultReferenceCache.
   * @param logger the logger to use, or null for the default one.
   */
  public DefaultReferenceCache(int maxCapacity, Logger logger) {
    if(logger != null) {
      // use the logger from the CacaoServer
      this.logger = logger;
    }
    // Boxing the argument is skipped when FINER logging is off.
    if (this.logger.isLoggable(Level.FINER)) {
      this.logger.entering(LOG_CLASS, "<init>", new Integer(maxCapacity));
    }
    this.maxCapacity = maxCapacity;
    this.logger.exiting(LOG_CLASS, "<init>");
  }
  
  public DefaultReferenceCache(int maxCapacity) {
    this(maxCapacity, null);
  }
  
  /**
   * This cache is always valid so we can store MBeans and MBeanInfo's
   * inside the internal cache
   */
  public boolean isCacheValid() {
    return true;
  }
  
  /**
   * When cache is invalidated, we must passivate everything contained in the
   * cache and then set the internal cache to null so that it is created
   * again when storeElement is called.
   */
  public synchronized void invalidateCache() {
    // The map is created lazily, so before the first store there is nothing to passivate.
    if (cache == null) {
      return;
    }
    // passivate the elements in the cache
    Iterator i = cache.values().iterator();
    while (i.hasNext()) {
      Object ref      = i.next();
      if (ref instanceof VirtualMBean) {
        ((VirtualMBean)ref).virtualMBeanPassivate();
      }
    }
    // reset the cache
    cache = null;
  }
  
  /**
   * Get the MBeanInfo from the cache.
   */
  public MBeanInfo getMBeanInfo() {
    return (MBeanInfo)getElement(MBEAN_INFO_KEY);
  }
  
  /**
   * Store the MBeanInfo in the cache.
   */
  public void storeMBeanInfo(MBeanInfo mbeanInfo) {
    storeElement(MBEAN_INFO_KEY, mbeanInfo);
  }
  
  /** Get the DynamicMBean associated with the specified reference from the
   * cache.  If the reference is not found, then null is returned.
   *
   * @param ref Reference of the DynamicMBean to retrieve.
   *
   * @return The DynamicMBean associated with the reference, null if the
   * reference was not found.
   */
  public DynamicMBean getMBeanReference(ObjectName ref) {
    return (DynamicMBean) getElement(ref);
  }
  
  /** Store the specified DynamicMBean with the given reference into the
   * cache.
   *
   * @param ref Reference of the DynamicMBean used as a key for
   * retrieval.
   *
   * @param mbean DynamicMBean to store in the cache associated with the
   * specified reference.
   */
  public void storeMBeanReference(ObjectName ref, DynamicMBean mbean) {
    storeElement(ref, mbean);
  }
  
  /** Remove a DynamicMBean from the cache.
   *
   * @param ref The reference of the DynamicMBean to remove.
   */
  public void removeMBeanReference(ObjectName ref) {
    removeElement(ref);
  }
  
  /**
   * Get the object with the specified key from the cache
   */
  private synchronized Object getElement(Object key) {
    logger.entering(LOG_CLASS, "getElement", key);
    Object value = null;
    // isCacheValid always returns true here, so only a null map makes the cache behave as empty.
    if (isCacheValid() && cache != null) {
      logger.finest("cache is valid");
      value = cache.get(key);
    } else {
      logger.finest("cache is invalid");
    }
    
    logger.exiting(LOG_CLASS, "getElement", value);
    return value;
  }
  
  /**
   * Store the object in the cache using the specified key.  When the cache
   * size is exceeded, the VirtualMBean (if applicable) contained in the element
   * being removed will have the virtualMBeanPassivate() method called.
   */
  private synchronized void storeElement(Object key, Object value) {
    logger.entering(LOG_CLASS, "storeElement", new Object[] {key, value});
    if (!isCacheValid() || cache == null) {
      // initialize the cache
      logger.finest("cache is invalid, creating new one");
      // Access order true makes get and put move an entry to the end, so the eldest entry is the
      // one used least recently.
      cache = new LinkedHashMap(10, 0.75f, true) {
        /**
         * override removeEldestEntry to always remove the eldest entry
         * if the current size is greater than max capacity
         */
        protected boolean removeEldestEntry(Map.Entry eldest) {
          // Called after each put; with maxCapacity 2, a third put evicts and passivates the least
          // recently used entry. A maxCapacity of zero or less removes every new entry straight
          // away.
          if (size() > maxCapacity) {
            Object ref = eldest.getValue();
            if (ref instanceof VirtualMBean) {
              ((VirtualMBean)ref).virtualMBeanPassivate();
            }
            return true;
          }
          return false;
        }
      };
    }
    // Putting an existing key replaces the value without passivating the old one.
    cache.put(key, value);
    logger.exiting(LOG_CLASS, "storeElement");
  }
  
  /**
   * Remove the object with the specified key from the cache
   */
  private synchronized void removeElement(Object key) {
    logger.entering(LOG_CLASS, "removeElement", key);
    if (isCacheValid() && cache != null) {
      cache.remove(key);
    } else {
      // Removing from an absent map does nothing, and the exiting log record is skipped.
      logger.finest("cache is invalid, exiting");
      return;
    }
    logger.exiting(LOG_CLASS, "removeElement");
  }
}
