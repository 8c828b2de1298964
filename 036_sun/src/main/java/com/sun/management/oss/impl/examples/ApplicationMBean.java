package com.sun.management.oss.impl.examples;

/**
 * Management interface of the example Application MBean.
 */
public interface ApplicationMBean
{
  /**
   * Standard MBean naming exposes read-write attributes MemoryUsage, CpuUsage and NbThreads.
   */
  public int getMemoryUsage();
  public void setMemoryUsage(int value);
  public int getCpuUsage();
  public void setCpuUsage(int value);
  public int getNbThreads();
  public void setNbThreads(int value);
}
