package com.sun.mfwk.cli;

import javax.management.MBeanServer;

/**
 * "com.sun.mfwk:perfjob list": the performance jobs of the agent.
 */
public class MfCliPerfJobModule extends MfCliJobModule {

    public MfCliPerfJobModule(MBeanServer mbs) {
        // Lists only sessions whose name has exactly the key type=JmxJVTPerformanceMonitorSession.
        super(mbs, "JmxJVTPerformanceMonitorSession", "queryPerformanceMonitors");
    }
}
