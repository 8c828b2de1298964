package com.sun.mfwk.snmp.mibregistration;

import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;

import javax.management.MBeanServer;

/**
 * Basic interface for subclasses representing the Mib.
 * 
 */
public interface Mib {

  /**
   * Get the RootGroup.
   * @return rootGroup rootGroup of the mib.
   */
  MFWK_RootGroup getRootGroup();

  /**
   * Supplies the MBean server the mib is to use.
   */
  void setMBeanServer(MBeanServer server);
}
