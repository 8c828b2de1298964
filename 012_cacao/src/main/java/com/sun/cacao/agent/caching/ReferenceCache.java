package com.sun.cacao.agent.caching;

import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.ObjectName;

/**
* ReferenceCache is the interface for caching MBean references and
* the MBeanInfo.
*/
public interface ReferenceCache {

  /**
   * Get a reference from the cache.  If the reference is not fond, then
   * null is returned.
   */
  public DynamicMBean getMBeanReference(ObjectName reference);

  /**
   * Reister an reference into the cache.
   */
  public void storeMBeanReference(ObjectName reference, DynamicMBean mbean);

  /**
   * Remove a reference from the cache.
   */
  public void removeMBeanReference(ObjectName reference);

   /**
   * Get the MBeanInfo from the cache.
   */
  public MBeanInfo getMBeanInfo();
  
  /**
   * Store the MBeanInfo in the cache.
   */
  public void storeMBeanInfo(MBeanInfo mbeanInfo);
  
}
