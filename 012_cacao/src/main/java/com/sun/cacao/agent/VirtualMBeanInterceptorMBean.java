package com.sun.cacao.agent;

import java.util.Map;

import javax.management.QueryExp;

/**
 * Management view of an interceptor. getInstances may return null, which obtainBulkAttributes
 * turns into an empty map.
 */
public interface VirtualMBeanInterceptorMBean
    extends VirtualMBeanSupportMBean {
  /**
   * Method to get attributes from many instances of the intercepted beans.
   * @param attributes attribute names or null for all
   * @param query null or query applied to the object names
   * @return Map key = instance names, value = (key = attr name ; attr value)
   */
  public Map obtainBulkAttributes(String[] attributes, QueryExp query);

  /**
   * Method to get the interface class supported by the interceptor.
   */
  public Class getMBeanInterface();

  /**
   * Method to get the instance names supported by the interceptor.
   */
  public String[] getInstances();
}
