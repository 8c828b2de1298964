/*
 * Implements the agent command of the command stream. With the single argument reset, it invokes
 * reset on the MfStatesManager MBean. With no argument, it reads that MBean's notification count,
 * last reset time and monitoring state table, and prints one name=value line for each.
 */
package com.sun.mfwk.cli;

import com.sun.cacao.commandstream.Command;
import com.sun.mfwk.MfStatesManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;

/**
 * "com.sun.mfwk:agent": the agent's monitoring state notifications (how many
 * were sent since the last reset, when that was, how many objects have a
 * state); "com.sun.mfwk:agent reset" resets them.
 */
public class MfCliAgentModule implements Command {

    private MBeanServer mbs;

    public MfCliAgentModule(MBeanServer mbs) {
        this.mbs = mbs;
    }

    public int execute(List arguments, InputStream in, OutputStream out,
                       OutputStream err, Map env) throws Exception {
        // reset is tested before the argument count, so the one-argument form is accepted; any
        // other non-empty argument list falls to the usage error below.
        if (arguments.size() == 1 && "reset".equals(arguments.get(0))) {
            mbs.invoke(MfStatesManager.objectName, "reset", null, null);
            return 0;
        }
        if (arguments.size() != 0) {
            throw new IllegalArgumentException("Usage : agent [reset]");
        }
        PrintWriter w = MfCliJobModule.writer(out, env);
        w.println("NumberNotification=" + mbs.getAttribute(MfStatesManager.objectName, "NumberNotification"));
        // LatestResetTime is read as a Long of milliseconds since the epoch and printed as a Date;
        // for listMonitoringStates only the size of the returned table is shown.
        w.println("LatestResetTime=" + new Date(((Long) mbs.getAttribute(MfStatesManager.objectName, "LatestResetTime")).longValue()));
        w.println("MonitoringStates=" + ((Hashtable) mbs.invoke(MfStatesManager.objectName, "listMonitoringStates", null, null)).size());
        w.flush();
        return 0;
    }
}
