package com.sun.management.oss.impl.examples;

/**
 * Management interface with two operations and no attributes.
 */
public interface SimulatorMBean
{
    // Start the simulator
    public void startSimulator();
    // Stop the simulator
    public void stopSimulator();
}
