package com.sun.mfwk.cli;

import javax.management.MBeanServer;

/**
 * "com.sun.mfwk:opstatusjob list": the operational status jobs of the agent.
 */
public class MfCliOpStatusJobModule extends MfCliJobModule {

    public MfCliOpStatusJobModule(MBeanServer mbs) {
        // Lists only sessions whose name has exactly the key
        // type=JmxJVTOperationalStatusMonitorSession.
        super(mbs, "JmxJVTOperationalStatusMonitorSession", "queryOperationalStatusMonitors");
    }
}
