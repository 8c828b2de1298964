package com.sun.management.oss.impl.examples;

/**
 * Plain holder for the three usage figures of an example application, set by the simulator.
 */
public class Application implements ApplicationMBean
{
    private int memoryUsage = 0;
    private int cpuUsage = 0;
    private int nbThreads = 0;

    public int getMemoryUsage()
    {
	return memoryUsage;
    }
    public void setMemoryUsage(int value)
    {
	this.memoryUsage = value;
    }
    public int getCpuUsage()
    {
	return cpuUsage;
    }
    public void setCpuUsage(int value)
    {
	this.cpuUsage = value;
    }
    public int getNbThreads()
    {
	return nbThreads;
    }
    public void setNbThreads(int value)
    {
	this.nbThreads = value;
    }
}
