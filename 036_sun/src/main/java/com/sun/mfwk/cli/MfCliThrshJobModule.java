package com.sun.mfwk.cli;

import javax.management.MBeanServer;

/**
 * "com.sun.mfwk:thrshjob list": the threshold jobs of the agent.
 */
public class MfCliThrshJobModule extends MfCliJobModule {

    public MfCliThrshJobModule(MBeanServer mbs) {
        // Lists only sessions whose name has exactly the key type=JmxJVTThresholdMonitorSession.
        super(mbs, "JmxJVTThresholdMonitorSession", "queryThresholdMonitors");
    }
}
